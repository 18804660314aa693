/*
 * A title-less dialog whose message is set once at construction; the caller shows and dismisses
 * it.
 */
package com.talretix.lynkn.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.talretix.lynkn.R;

//带转圈和文字的等待框
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, String message) {
		super(context);
		// requestWindowFeature must come before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_progress_dialog);
		TextView text = (TextView) findViewById(R.id.progress_dialog_message);
		text.setText(message);
	}
}
