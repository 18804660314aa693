/*
 * Runs the login screen for phone-number and WeChat sign-in, and remembers the entered credentials
 * in SharedPreferences. onCreate registers the WeChat SDK, starts GlnkClient, wires every button
 * to the shared mylistener, restores remembered credentials and registers each stored device GID
 * with the client. Each login sends a request through Function.connectServer and then reads the
 * reply code on the main thread after a delay posted through a Handler. Codes 1, 4 and 5 open
 * DeviceListActivity and record the login type in the elec_login preferences. Other codes show a
 * toast and keep the user on this screen.
 */
package com.talretix.lynkn.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talretix.lynkn.R;
import com.talretix.lynkn.data.UrlData;
import com.talretix.lynkn.db.DBService;
import com.talretix.lynkn.utils.CodeCUtils;
import com.talretix.lynkn.utils.Function;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import glnk.client.GlnkClient;
import glnk.rt.MyRuntime;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class MainActivity extends Activity {
	/**
	 * Every view field is bound only in the supported-runtime branch of onCreate, so they stay
	 * null when MyRuntime.supported() is false.
	 */
	private EditText username, password;
	private TextView forgetPassword, sign;
	private Button login, weixinlogin;
	private CheckBox checkBox;
	private ProgressDialog mLoadingDlg;
	/**
	 * Marker values stored under the isMemory key. Only YES makes onCreate refill the username and
	 * password fields.
	 */
	private static String YES = "yes";
	private static String NO = "no";
	private String isMemory = "";
	/**
	 * Name of the preference file that holds name, password and isMemory. remenber, forget and
	 * remeberUser all write to it.
	 */
	private String FILE = "saveUserNamePwd";
	/**
	 * Static, so the last remembered values outlive this Activity instance. Only onCreate assigns
	 * them, and only when isMemory is YES.
	 */
	private static String name = "";
	private static String pwd = "";
	private SharedPreferences sp = null;
	/**
	 * Replaced by Function.getLoginlist() after a successful login(). It is only printed here.
	 * onCreate declares its own local list, which is a separate object.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Created in onCreate and shown only by showLoginDialog.
	 */
	private ProgressDialog dialog;
	private SharedPreferences preferences;
	/**
	 * Shared by all login flows. Each flow overwrites it with a new dialog, then dismisses it in
	 * its delayed callback.
	 */
	private ProgressDialog weixinDialog;
	private IWXAPI api;

	private final String APP_ID = "YOUR_WECHAT_APP_ID"; // 微信appid

	/**
	 * Must run before the weixinlogin click calls api.sendReq. onCreate calls it first, before the
	 * runtime check, so api is set even when the other views are not.
	 */
	private void regToWx() {
		api = WXAPIFactory.createWXAPI(this, APP_ID, true); // 初始化一个WXAPIFactory对象,true为支持微信
		api.registerApp(APP_ID); // 添加APPID
	}

	/**
	 * Consumes the back key and asks for confirmation instead of closing at once. All other keys
	 * go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			createLououtDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The dialog is not cancelable, so it can only be closed through its two buttons. OK also
	 * finishes the Activity.
	 */
	private void createLououtDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(MainActivity.this)
				.create();
		dlg.setCancelable(false);

		dlg.show();
		// setContentView is called after show(), because AlertDialog installs its own layout when
		// it is first shown and would replace an earlier custom view.
		Window window = dlg.getWindow();
		window.setContentView(R.layout.quitedialog);
		Button ok = (Button) window.findViewById(R.id.dialog_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				MainActivity.this.finish();
			}
		});
		Button cancel = (Button) window.findViewById(R.id.dialog_cancle);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		regToWx(); // 微信注册
		// If the runtime is unsupported, only a toast appears and no views are bound.
		if (!MyRuntime.supported()) {
			Toast.makeText(this, R.string.phone_not_surport, Toast.LENGTH_SHORT)
					.show();
		} else {
			GlnkClient gClient = GlnkClient.getInstance();
			gClient.init(getApplication(), "YOUR_GLNK_AGENT", "YOUR_GLNK_USER", "YOUR_GLNK_PASSWORD",
					1, 1);
			gClient.setStatusAutoUpdate(true);
			gClient.start();
			dialog = new ProgressDialog(MainActivity.this);
			login = (Button) findViewById(R.id.login);
			weixinlogin = (Button) findViewById(R.id.weixinlogin);
			forgetPassword = (TextView) findViewById(R.id.forgetpass);
			sign = (TextView) findViewById(R.id.sign);
			checkBox = (CheckBox) findViewById(R.id.remember);

			checkBox.setOnClickListener(mylistener);

			login.setOnClickListener(mylistener);
			weixinlogin.setOnClickListener(mylistener);
			forgetPassword.setOnClickListener(mylistener);
			sign.setOnClickListener(mylistener);
			username = (EditText) findViewById(R.id.edit_username);
			password = (EditText) findViewById(R.id.edit_password);
			// When isMemory is not YES, the fields stay empty. The commit below then overwrites
			// the stored name and password with empty strings.
			sp = getSharedPreferences(FILE, MODE_PRIVATE);
			isMemory = sp.getString("isMemory", NO);
			if (isMemory.equals(YES)) {
				name = sp.getString("name", "");
				pwd = sp.getString("password", "");
				username.setText(name);
				password.setText(pwd);
				checkBox.setChecked(true);
			}
			Editor editor = sp.edit();
			editor.putString("name", username.getText().toString());
			editor.putString("password", password.getText().toString());
			editor.commit();
			


			// The client is fetched, initialised and started a second time. The return code of
			// this start is the one that gets printed.
			gClient = GlnkClient.getInstance();
			gClient.init(getApplication(), "YOUR_GLNK_AGENT", "YOUR_GLNK_USER", "YOUR_GLNK_PASSWORD",
					1, 1);
			gClient.setStatusAutoUpdate(true);
			int ret = gClient.start();
			System.out.println("ret ===== " + ret);
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			DBService db = new DBService(this);

			// Every stored device is marked with status 0 before its GID is handed to the client.
			// onResume runs after onCreate and clears tb_device, so this read must happen here
			// first.
			db.executeSQL("update tb_device set _status=?", new Object[] { 0 });

			db.queryDevice(list, "select * from tb_device", null);
			db.close();
			final int size = list.size();
			for (int i = 0; i < size; i++) {
				HashMap<String, Object> map = list.get(i);
				// The "" + concatenation turns a missing _gid into the text "null" instead of
				// throwing.
				gClient.addGID("" + map.get("_gid"));
			}
		}

	}

	OnClickListener mylistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login:

				// remeberUser saves the credentials according to the checkbox before tele_login
				// validates and sends them. tele_login then calls remenber as well, so the
				// preferences are written twice.
				String usernames = username.getText().toString();
				String passwords = password.getText().toString();
				remeberUser(usernames, passwords);
				tele_login(usernames, passwords);

				break;

			case R.id.sign:
				Intent intent = new Intent(MainActivity.this,
						SignActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.forgetpass:

				// Opens SignActivity with the extra reset = 1 and finishes this screen. The sign
				// branch above opens the same Activity without the extra and keeps this screen.
				Intent forgetintent = new Intent(MainActivity.this,
						SignActivity.class);
				Bundle forgetbundle = new Bundle();
				forgetbundle.putInt("reset", 1);
				forgetintent.putExtras(forgetbundle);
				startActivity(forgetintent);
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.weixinlogin:
				// The isweixin flag in the isweixin_user preferences decides between the two
				// branches. If it is set, no WeChat request is sent and DeviceListActivity opens
				// directly. Otherwise an authorization request goes through api.
				SharedPreferences userPreference = getSharedPreferences(
						"isweixin_user", Context.MODE_PRIVATE);
				boolean isweixinloged = userPreference.getBoolean("isweixin",
						false);
				// Sets is_share to false before either branch runs.
				saveType();
				if (isweixinloged) {

					SharedPreferences mysPreferences = getSharedPreferences(
							"weixinLogininfo", Activity.MODE_PRIVATE);
					Editor editor = mysPreferences.edit();
					editor.putBoolean("weixin_login", true);
					editor.commit();
					Intent intent2 = new Intent(MainActivity.this,
							DeviceListActivity.class);
					// This Activity is not finished here, unlike the phone login paths.
					startActivity(intent2);
					System.out.println(("qqq-------------------->多次微信登录"));
				} else {
					System.out.println(("qqq-------------------->初次微信登录"));
					// Asks the WeChat app for authorization with the snsapi_userinfo scope. The
					// state string is sent back unchanged with the reply.
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk_demo_test";
					api.sendReq(req);
				}

				break;
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs every time the screen becomes visible, including right after onCreate. It empties
		// tb_device and clears the DeviceListActivity.isLogin flag.
		DBService db = new DBService(this);
		db.clear("tb_device");
		DeviceListActivity.isLogin = false;
	}

	/**
	 * Logs in with the current field values without validating them. The reply is read exactly
	 * once, 3000 ms after connectServer. If it has not arrived by then, fid stays 0 and the
	 * default network-failure toast appears.
	 */
	private void login() {

		String url = UrlData.LOGIN;
		final String name = this.username.getText().toString();
		final String pwd = this.password.getText().toString();
		String token = getDeviceID();
		// stoken is the username followed by five random digits, for example "13812345678" +
		// "30719".
		String stoken = name + randomNumber(9, 0);
		// JSONObject.quote escapes and wraps the user-typed name and password. The other values
		// are placed between literal quotes as they are.
		String content = "{" + "\"ua\":" + JSONObject.quote(name) + "," + "\"up\":" + JSONObject.quote(pwd)
				+ "," + "\"token\":\"" + token + "\"," + "\"plang\":\"1\","
				+ "\"ptype\":\"3\"," + "\"stoken\":\"" + stoken + "\","
				+ "\"ugps\":\"0\"," +
				"\"flag\":" + "\"1\"}";

		try {
			final Function function = new Function();

			function.connectServer(url, content, 2);

			mLoadingDlg = ProgressDialog.show(MainActivity.this, "",
					getString(R.string.dialog_login));

			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (mLoadingDlg != null) {
						mLoadingDlg.dismiss();
					}
					String result = function.getLoginresult();
					System.out.println("----------------->result= " + result);

					int fid = 0;
					if (result != null) {
						fid = CodeCUtils.stringToint(result);
						System.out.println("----------------->fid= " + fid);
					}
					// 跳转逻辑
					Intent intent;
					// Codes 1 and 4 open the device list with id = 0 for a phone login. Code 5
					// does the same without id, and shows the success toast twice. -1, 2, 3 and
					// any other value only show a toast.
					switch (fid) {
					case -1:
						showToast(R.string.loginfialedbyinternet);
						break;
					case 1:

						intent = new Intent(MainActivity.this,
								DeviceListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("user", name);
						bundle.putInt("id", 0); // 0 表示用手机登录
						putUserinfo(name, pwd);
						intent.putExtras(bundle);
						startActivity(intent);
						System.out.println("------------------->loginname:"
								+ name);
						finish();
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						showToast(R.string.loginsucess);
						
						list = function.getLoginlist();
						for (int i = 0; i < list.size(); i++) {
							System.out.println("list----------->"
									+ list.get(i));
						}

						break;

					case 2:
						showToast(R.string.loginfailed);
						break;

					case 3:
						showToast(R.string.logincanshu);
						break;

					case 4:
						System.out.println("----------------->fid the account has logined");

						intent = new Intent(MainActivity.this,
								DeviceListActivity.class);
						Bundle bundle4 = new Bundle();
						bundle4.putString("user", name);
						bundle4.putInt("id", 0); // 0 表示用手机登录
						putUserinfo(name, pwd);
						intent.putExtras(bundle4);
						startActivity(intent);
						System.out.println("------------------->loginname:"
								+ name);
						finish();
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						showToast(R.string.loginsucess);
						
						list = function.getLoginlist();
						for (int i = 0; i < list.size(); i++) {
							System.out.println("list----------->"
									+ list.get(i));
						}
						break;

					case 5:
						showToast(R.string.loginsucess);
						intent = new Intent(MainActivity.this,
								DeviceListActivity.class);
						Bundle bundle1 = new Bundle();
						bundle1.putString("user", name);
						putUserinfo(name, pwd);
						intent.putExtras(bundle1);

						startActivity(intent);
						System.out.println("------------------->loginname:"
								+ name);
						finish();
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						showToast(R.string.loginsucess);
						list = function.getLoginlist();
						for (int i = 0; i < list.size(); i++) {
							System.out.println("list----------->"
									+ list.get(i));
						}
						
						break;

					default:
						showToast(R.string.loginfialedbyinternet);

						break;

					}
					// Only the three success codes mark the session as a telephone login that is
					// not logged out.
					if (fid == 1 || fid == 4 || fid == 5) {
						SharedPreferences mysPreferences = getSharedPreferences(
								"elec_login", MODE_PRIVATE); // 是否登出
						Editor editor = mysPreferences.edit();
						editor.putString("login_type", "telephone");
						editor.putBoolean("logout_yes", false);
						editor.commit();
						System.out.println("");
					}

				}
			}, 3000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showToast(int text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Builds five digits, each round(random * (max - min) + min). With (9, 0), each digit is in
	 * 0..9, and 0 and 9 come up half as often as the others because of the rounding. The digits
	 * are joined as text, so leading zeros are kept, for example "05921".
	 */
	public String randomNumber(int max, int min) {
		long random1 = Math.round(Math.random() * (max - min) + min);
		long random2 = Math.round(Math.random() * (max - min) + min);
		long random3 = Math.round(Math.random() * (max - min) + min);
		long random4 = Math.round(Math.random() * (max - min) + min);
		long random5 = Math.round(Math.random() * (max - min) + min);

		System.out.println(random1 + "" + random2 + "" + random3 + "" + random4
				+ "" + random5);
		return random1 + "" + random2 + "" + random3 + "" + random4 + ""
				+ random5;

	}

	/**
	 * Accepts lengths 5 to 18 inclusive. "abcd" (4 characters) is rejected, and "abcde" (5) is
	 * accepted.
	 */
	public boolean checklong(String passwordlength) {

		if (passwordlength.length() > 4 && passwordlength.length() < 19)
			return true;
		else {
			return false;
		}

	}

	/**
	 * The OK button has an empty listener, so it only closes the dialog. The given password is
	 * appended to the passwordmessage text.
	 */
	private void creategetpassDialog(String getpassword) {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.passwordtitle)
				.setMessage(
						getResources().getString(R.string.passwordmessage)
								+ getpassword)
				.setPositiveButton(R.string.passwordok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	/**
	 * Both checks must pass. "13812345678" is accepted, while "12812345678" fails the pattern and
	 * "1381234567" fails the length.
	 */
	private boolean judgePhoneNums(String phoneNums) {
		if (isMatchLength(phoneNums, 11) && isMobileNO(phoneNums)) {
			return true;
		}
		return false;
	}

	/** 验证手机格式 */
	public static boolean isMobileNO(String mobileNums) {
		// The pattern is a 1, then 3, 5 or 8, then nine digits, so matches() accepts exactly 11
		// characters. An empty or null input is rejected before matching.
		String num = "[1][358]\\d{9}";
		if (TextUtils.isEmpty(mobileNums))
			return false;
		else
			return mobileNums.matches(num);
	}

	/**
	 * 验证长度
	 * 
	 * @param str
	 * @param length
	 */
	public static boolean isMatchLength(String str, int length) {
		// An empty string is rejected. Otherwise only an exact length match is accepted.
		if (str.isEmpty()) {
			return false;
		} else {
			return str.length() == length ? true : false;
		}
	}

	public String getDeviceID() {
		TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Concatenating with "" turns a null device ID into the text "null".
		String deviceid = tm.getDeviceId() + "";

		return deviceid;
	}

	/**
	 * Always stores the username. The password is stored only when the checkbox is ticked, and
	 * cleared otherwise, and isMemory follows the checkbox.
	 */
	public void remenber() {
		if (sp == null) {
			sp = getSharedPreferences(FILE, MODE_PRIVATE);
		}
		System.out.println("username.getText().toString() = "
				+ username.getText().toString());
		Editor edit = sp.edit();
		edit.putString("name", username.getText().toString());
		if (checkBox.isChecked()) {
			edit.putString("password", password.getText().toString());
		} else {
			edit.putString("password", "");
		}
		edit.putString("isMemory", checkBox.isChecked() ? YES : NO);
		edit.commit();
	}

	/**
	 * Only turns isMemory off. The stored name and password stay in the file, and onCreate just
	 * stops reading them.
	 */
	public void forget() {
		if (sp == null) {
			sp = getSharedPreferences(FILE, MODE_PRIVATE);
		}
		Editor edit = sp.edit();
		edit.putString("isMemory", NO);
		edit.commit();
	}

	/**
	 * Writes to the userinfo file, which is separate from FILE. It also sets userlogin to 1 and
	 * isAuto to false with each save.
	 */
	public void putUserinfo(String username, String password) {
		SharedPreferences mysPreferences = getSharedPreferences("userinfo",
				Activity.MODE_PRIVATE);
		Editor editor = mysPreferences.edit();
		editor.putString("username", username);
		editor.putString("password", password);
		editor.putInt("userlogin", 1);
		editor.putBoolean("isAuto", false);
		editor.commit();
	}

	/**
	 * Only shows a toast for a username that is not a valid phone number. The password is not
	 * checked.
	 */
	public void checkUser(String username, String password) {
		if (!judgePhoneNums(username)) {
			showToast(R.string.username_not_fill);

		}
	}

	/**
	 * 退出功能
	 */
	private void quit() {
		String url = UrlData.LOGOUT;

		// Only the username is sent, and it is inserted without JSON escaping.
		String content = "{" + "\"ua\":\"" + username.getText().toString() + "\"" + "}";

		String usernames = username.getText().toString();
		String passwords = password.getText().toString();
		// judgePhoneNums already rejects an empty string. An empty username therefore gets the
		// notphonenumber toast, and the usernamenull branch is never reached.
		if (!judgePhoneNums(usernames)) {
			showToast(R.string.notphonenumber);
		} else if (usernames.length() == 0) {
			showToast(R.string.usernamenull);
		} else if (passwords.length() == 0) {

			showToast(R.string.passwordnull);
		} else if (!checklong(passwords)) {

			showToast(R.string.passwordlong);
		} else {

			mLoadingDlg = ProgressDialog.show(MainActivity.this, "",
					getString(R.string.dialog_login));
			final Function function = new Function();

			try {

				// The callback is posted before connectServer is called, and reads getLogoutresult
				// 3000 ms later. Code 1 goes straight on to login(), which shows its own loading
				// dialog, so this dialog is not dismissed on that path.
				new Handler().postDelayed(new Runnable() {
					public void run() {

						String result = function.getLogoutresult();

						int fid = 0;

						if (result != null) {
							fid = CodeCUtils.stringToint(result);
						}
						switch (fid) {
						case -1:

							mLoadingDlg.dismiss();
							showToast(R.string.unregisterexcption);
							break;

						case 1:

							login();

							break;

						case 2:

							mLoadingDlg.dismiss();
							showToast(R.string.unregisterfailed);

							break;

						case 3:

							mLoadingDlg.dismiss();
							showToast(R.string.unregistercanshu);

							break;

						case 4:

							mLoadingDlg.dismiss();
							showToast(R.string.unregistered);

							break;
						default:
							mLoadingDlg.dismiss();
							break;
						}

					}
				}, 3000);
				function.connectServer(url, content, 4);
				System.out.println("quite  -----> ");
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}
	}

	/**
	 * Relies on dialog, which onCreate creates only when the runtime is supported.
	 */
	public void showLoginDialog() {
		dialog.setMessage("正在注册...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
	}

	// 手机登录
	public void tel_login() {
		login();

	}

	// 微信登录
	public void weixin_login() {
		mLoadingDlg = ProgressDialog.show(MainActivity.this, "",
				getString(R.string.weixin_login));
		String url = UrlData.WEIXINLOGIN;
		String token = getDeviceID();
		String plang = "1";
		String ptype = "3";
		String ugps = "1";
		String flag = "1";

		preferences = getSharedPreferences("weixinLogininfo", MODE_PRIVATE);
		String stoken = preferences.getString("stoken", "");
		String openids = preferences.getString("openids", "");
		String nickname = preferences.getString("nickname", "");
		String sex = preferences.getString("sex", "");
		String province = preferences.getString("province", "");
		String city = preferences.getString("city", "");
		String country = preferences.getString("country", "");
		String headimgurl = preferences.getString("headimgurl", "");

		// Profile values pass through JSONObject.quote. token and stoken are placed between
		// literal quotes unescaped, and stoken is read from preferences rather than generated as
		// in the phone login.
		String content = "{" + "\"token\":\"" + token + "\"," + "\"plang\":\""
				+ plang + "\"," + "\"ptype\":\"" + ptype + "\","
				+ "\"stoken\":\"" + stoken + "\"," + "\"ugps\":\"" + ugps
				+ "\"," + "\"flag\":\"" + flag + "\"," + "\"userinfo\":"
				+ "{\"openid\":" + JSONObject.quote(openids) + "," + "\"nickname\":"
				+ JSONObject.quote(nickname) + "," + "\"sex\":" + JSONObject.quote(sex) + ","
				+ "\"province\":" + JSONObject.quote(province) + "," + "\"city\":" + JSONObject.quote(city)
				+ "," + "\"country\":" + JSONObject.quote(country) + ","
				+ "\"headimgurl\":" + JSONObject.quote(headimgurl) + "}" + "}";

		System.out.println("---------content is :" + content);
		final Function function = new Function();
		try {

			function.connectServer(url, content, 3);

		} catch (JSONException e) {

			e.printStackTrace();
		}

		new Handler().postDelayed(new Runnable() {
			public void run() {

				// weixin_login_yes is set to true before the result is checked, so failed attempts
				// set it too.
				SharedPreferences mysPreferences = getSharedPreferences(
						"isweixinLogin", Context.MODE_PRIVATE);

				Editor editor = mysPreferences.edit();
				editor.putBoolean("weixin_login_yes", true);
				editor.commit();
				mLoadingDlg.dismiss();
				String weixinResult = function.getWeixinlogin();
				System.out.println("weixinresult------------->" + weixinResult);
				int result = 0;

				if (weixinResult != null) {
					result = CodeCUtils.stringToint(weixinResult);
				}

				Intent intent;
				// Codes 1, 4 and 5 open the device list with weixinuser set to the openid and id =
				// 1, without finishing this Activity. Codes -1, 2 and 3 show a toast. Any other
				// value, including 0 when no reply arrived, only dismisses the dialog.
				switch (result) {
				case -1:

					showToast(R.string.weixin_login_fail1);
					break;

				case 1:
					showToast(R.string.weixin_login_success);
					intent = new Intent(MainActivity.this,
							DeviceListActivity.class);

					Bundle bundle = new Bundle();
					bundle.putString("weixinuser", openids);
					bundle.putInt("id", 1); // 1 表示微信登入

					intent.putExtras(bundle);
					startActivity(intent);

					break;

				case 2:

					showToast(R.string.weixin_login_fail2);
					break;

				case 3:

					showToast(R.string.weixin_login_fail3);
					break;

				case 4:

					showToast(R.string.weixin_login_success);

					intent = new Intent(MainActivity.this,
							DeviceListActivity.class);
					Bundle bundle4 = new Bundle();
					bundle4.putString("weixinuser", openids);
					bundle4.putInt("id", 1); // 1 表示微信登入

					intent.putExtras(bundle4);
					startActivity(intent);

					break;
				case 5:

					showToast(R.string.weixin_login_success);

					intent = new Intent(MainActivity.this,
							DeviceListActivity.class);
					Bundle bundle5 = new Bundle();
					bundle5.putString("weixinuser", openids);
					bundle5.putInt("id", 1); // 1 表示微信登入
					intent.putExtras(bundle5);
					startActivity(intent);

					break;

				}

				// 只有登入成功才存储
				if (result == 1 || result == 4 || result == 5) {
					System.out.println("weixin login success!!");
					SharedPreferences WmysPreferences = getSharedPreferences(
							"elec_login", MODE_PRIVATE); // 是否登出
					Editor Weditor = WmysPreferences.edit();
					Weditor.putString("login_type", "weixin");
					Weditor.putBoolean("logout_yes", false);
					Weditor.commit();

				}

			}
		}, 3000);
	}

	// 手机登录
	public void tele_login(String username, String password) {

		String url = UrlData.LOGIN;
		System.out.println("username.getText().toString11111) = " + username);

		// Runs before validation, so the typed values are saved even when the checks below reject
		// them.
		remenber();

		String token = getDeviceID();
		String stoken = username + randomNumber(9, 0);
		String content = "{" + "\"ua\":" + JSONObject.quote(username) + "," + "\"up\":"
				+ JSONObject.quote(password) + "," + "\"token\":\"" + token + "\","
				+ "\"plang\":\"1\"," + "\"ptype\":\"3\"," + "\"stoken\":\""
				+ stoken + "\"," + "\"ugps\":\"0\",\"flag\":" + "\"1\"}";

		// Checks run in order: empty username, phone format, empty password, then length 5 to 18.
		// Only the first failing check shows its toast, and no request is sent.
		if (username.length() == 0) {
			showToast(R.string.usernamenull);
		} else if (!judgePhoneNums(username)) {
			showToast(R.string.notphonenumber);
		} else if (password.length() == 0) {
			showToast(R.string.passwordnull);
		} else if (!checklong(password)) {

			showToast(R.string.passwordlong);
		} else {
			try {
				final Function function = new Function();
				function.connectServer(url, content, 12);

				mLoadingDlg = ProgressDialog.show(MainActivity.this, "",
						getString(R.string.dialog_login));
				// The first check happens after 3000 ms. While getfirstLogin() is still null, the
				// same Runnable is posted again every 500 ms. Because of that, result is never
				// null below, and there is no upper limit on the wait.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (function.getfirstLogin() == null) { // the reply is not in yet
							new Handler().postDelayed(this, 500);
							return;
						}
						if (mLoadingDlg != null) {
							mLoadingDlg.dismiss();
						}
						String result = function.getfirstLogin();

						System.out.println("----------------->result= " + result);

						int fid = 0;
						if (result != null) {
							fid = CodeCUtils.stringToint(result);
							System.out.println("----------------->fid= " + fid);
						}

						// 注册之后的登录情况的跳转逻辑
						Intent intent = new Intent(MainActivity.this,
								DeviceListActivity.class);

						// Success codes 1, 4 and 5 set logout_yes false in the isLogOut file, then
						// open the device list and finish this Activity. The intent carries no
						// extras here, unlike login(). -1 gets the network toast, and every other
						// code gets loginfailed.
						switch (fid) {
						case -1:
							showToast(R.string.loginfialedbyinternet);
							break;
						case 1:
							showToast(R.string.loginsucess);
							SharedPreferences mysPreferences = getSharedPreferences(
									"isLogOut", Activity.MODE_PRIVATE);
							Editor editor = mysPreferences.edit();
							editor.putBoolean("logout_yes", false);
							editor.commit();
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
							break;

						case 2:

							showToast(R.string.loginfailed);
							break;

						case 3:
							showToast(R.string.logincanshu);
							break;

						case 4:
							showToast(R.string.loginsucess);
							mysPreferences = getSharedPreferences("isLogOut",
									Activity.MODE_PRIVATE);
							editor = mysPreferences.edit();
							editor.putBoolean("logout_yes", false);
							editor.commit();
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
							break;

						case 5:
							showToast(R.string.loginsucess);
							showToast(R.string.loginsucess);
							mysPreferences = getSharedPreferences("isLogOut",
									Activity.MODE_PRIVATE);
							editor = mysPreferences.edit();
							editor.putBoolean("logout_yes", false);
							editor.commit();
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
							break;
						default:
							showToast(R.string.loginfailed);
							break;
						}
						// 如果登入成功，则存入userinfo用户信息和elec_login登陆类型（login_type字段telephone 手机登入），
						// 更新信息logout_yes（登出字段,true 为登出，false为未登出）
						if (fid == 1 || fid == 4 || fid == 5) {
							putUserinfo(username, password);
							System.out.println("telephone login success!!");
							SharedPreferences WmysPreferences = getSharedPreferences(
									"elec_login", MODE_PRIVATE); // 是否登出
							Editor Weditor = WmysPreferences.edit();
							Weditor.putString("login_type", "telephone");
							Weditor.putBoolean("logout_yes", false);
							Weditor.commit();
						}
					}
				}, 3000);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Always resets is_share in the weixin_share file to false. The weixinlogin click calls it
	 * before choosing a branch.
	 */
	public void saveType() {
		SharedPreferences userPreferences = getSharedPreferences("weixin_share",
				Activity.MODE_PRIVATE);
		Editor editor = userPreferences.edit();
		editor.putBoolean("is_share", false);

		editor.commit();
	}

	/**
	 * When the checkbox is ticked, the given name and password are stored and isMemory is set to
	 * YES. When it is not ticked, only isMemory is set to NO, and the previously stored
	 * credentials are left in place.
	 */
	public void remeberUser(String username, String password) {
		if (checkBox.isChecked()) {

			if (sp == null) {
				sp = getSharedPreferences(FILE, MODE_PRIVATE);
			}
			System.out.println("username.getText().toString() = " + username);
			Editor edit = sp.edit();
			edit.putString("name", username);
			if (checkBox.isChecked()) {
				edit.putString("password", password);
			} else {
				edit.putString("password", "");
			}
			edit.putString("isMemory", YES);
			edit.commit();
		} else {
			if (sp == null) {
				sp = getSharedPreferences(FILE, MODE_PRIVATE);
			}
			Editor edit = sp.edit();
			edit.putString("isMemory", NO);
			edit.commit();
		}
	}

	// 微信登录之前判断保存的信息，确定自动登录
	public void FirstweixinLogin() {
		boolean islogin = getSharedPreferences("weixinLogininfo",
				Context.MODE_PRIVATE).getBoolean("weixin_login_first", false);
		if (islogin) {
			weixin_login();
		}

	}

}
