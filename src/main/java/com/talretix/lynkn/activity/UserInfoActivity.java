/*
 * Shows the account name, nickname and avatar stored in the "userinfo" preferences, loading the
 * avatar through AsyncImageLoader. The back image and the back key both route to back, which
 * returns the name and URL with RESULT_OK.
 */
package com.talretix.lynkn.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talretix.lynkn.R;
import com.talretix.lynkn.utils.AsyncImageLoader;

//用户信息页面：显示 userinfo 中保存的账号，返回时带回 name 和 url
public class UserInfoActivity extends Activity {
	private ImageView backImageView, headImageView;
	private TextView usernameText, nicknameText;
	private String username = "";
	private String headurl = "";
	private AsyncImageLoader loader = new AsyncImageLoader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		backImageView = (ImageView) findViewById(R.id.userinfo_back);
		headImageView = (ImageView) findViewById(R.id.userinfo_head);
		usernameText = (TextView) findViewById(R.id.userinfo_username);
		nicknameText = (TextView) findViewById(R.id.userinfo_nickname);
		SharedPreferences preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		username = preferences.getString("username", "");
		headurl = preferences.getString("headurl", "");
		usernameText.setText(username);
		nicknameText.setText(preferences.getString("nickname", ""));
		// 头像加载失败时保留默认头像
		Drawable cache = loader.loadDrawable(headurl,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoad(Drawable imageDrawable) {
						if (imageDrawable != null) {
							headImageView.setImageDrawable(imageDrawable);
						}
					}
				});
		if (cache != null) {
			headImageView.setImageDrawable(cache);
		}
		backImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so that leaving always sets the result instead of the default
		// cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 返回设备列表
	private void back() {
		// The returned values are those read in onCreate, since this screen changes nothing.
		Intent intent = new Intent();
		intent.putExtra("name", username);
		intent.putExtra("url", headurl);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}
}
