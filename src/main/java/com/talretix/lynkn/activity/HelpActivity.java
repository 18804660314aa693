/*
 * Shows the static help layout; its back image closes the screen with the same right-slide
 * animation the other screens use.
 */
package com.talretix.lynkn.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talretix.lynkn.R;

//帮助页面
public class HelpActivity extends Activity {
	private ImageView backImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		backImageView = (ImageView) findViewById(R.id.help_back);
		backImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				// The transition is set after finish() so the close animates with the
				// right-in/right-out pair.
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
		});
	}
}
