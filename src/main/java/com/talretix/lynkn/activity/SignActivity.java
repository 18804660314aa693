/*
 * One screen serves two flows: registering a phone number and, with "reset" 1, asking the server
 * for a forgotten password. The OK button validates the input and calls send, which starts a
 * Function request and polls its result on the main thread. The back image and the system back key
 * both go through back.
 */
package com.talretix.lynkn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talretix.lynkn.R;
import com.talretix.lynkn.data.UrlData;
import com.talretix.lynkn.utils.CodeCUtils;
import com.talretix.lynkn.utils.Function;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号注册 (MainActivity's sign link), or with the extra "reset"=1 找回密码 (its forgetpass
 * link, which closes the login screen).
 */
public class SignActivity extends Activity {
	private EditText phone, password;
	private ProgressDialog mLoadingDlg;
	/**
	 * True for the password-recovery flow, where the password field is hidden and never checked.
	 */
	private boolean reset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		reset = getIntent().getIntExtra("reset", 0) == 1;
		phone = (EditText) findViewById(R.id.sign_phone);
		password = (EditText) findViewById(R.id.sign_password);
		Button ok = (Button) findViewById(R.id.sign_ok);
		if (reset) {
			password.setVisibility(View.GONE);
			ok.setText(R.string.sign_reset);
		}
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String ua = phone.getText().toString();
				String up = password.getText().toString();
				// checked as MainActivity checks a login
				if (ua.length() == 0) {
					showToast(R.string.usernamenull);
				} else if (!MainActivity.isMobileNO(ua)) {
					showToast(R.string.notphonenumber);
				} else if (reset) {
					send(UrlData.FINDPASSWORD, "{\"ua\":" + JSONObject.quote(ua) + "}", 8);
				} else if (up.length() == 0) {
					showToast(R.string.passwordnull);
				} else if (up.length() < 5 || up.length() > 18) {
					showToast(R.string.passwordlong);
				} else {
					send(UrlData.REGISTER, "{\"ua\":" + JSONObject.quote(ua) + ",\"up\":"
							+ JSONObject.quote(up) + "}", 1);
				}
			}
		});
		findViewById(R.id.sign_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
	}

	@Override
	public void onBackPressed() {
		back();
	}

	// 回到登录界面
	private void back() {
		if (reset) {
			// In reset mode the login screen is started again, because the link that opened this
			// screen closed it.
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	// type 1 register, 8 find password; the reply is read after 3 seconds
	private void send(String url, String content, final int type) {
		final Function function = new Function();
		try {
			function.connectServer(url, content, type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The dialog stays up until the poll sees a reply.
		mLoadingDlg = ProgressDialog.show(this, "", getString(type == 1 ? R.string.signing
				: R.string.loadding));
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// type selects which Function getter holds the answer, so it must match the type
				// given to connectServer.
				String result = type == 1 ? function.getRegister() : function.getFindpassword();
				if (result == null) { // the reply is not in yet
					new Handler().postDelayed(this, 500);
					return;
				}
				mLoadingDlg.dismiss();
				int fid = result == null ? 0 : CodeCUtils.stringToint(result);
				// Code 1 is success. Registering returns to login; recovery shows the password
				// from the reply in a dialog whose OK button also returns.
				if (fid == 1 && type == 1) {
					showToast(R.string.sign_success);
					back();
				} else if (fid == 1) {
					new AlertDialog.Builder(SignActivity.this)
							.setTitle(R.string.passwordtitle)
							.setMessage(getString(R.string.reset_password,
									function.getFindpasswordPwd()))
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											back();
										}
									}).show();
				} else if (fid == 2) {
					// Code 2 means a different thing in each flow. Code 3 and everything else,
					// including the "-1" from a failed request, get their own toasts.
					showToast(type == 1 ? R.string.sign_exists : R.string.reset_noaccount);
				} else if (fid == 3) {
					showToast(R.string.sign_canshu);
				} else {
					showToast(R.string.loginfialedbyinternet);
				}
			}
		}, 3000);
	}

	public void showToast(int text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
