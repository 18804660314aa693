/*
 * Shows the device list stored in a local database, keeps it current from GlnkClient status
 * callbacks, and routes the user to the player, add, edit, file, help, settings and account
 * screens. Each login or logout exchange goes through Function.connectServer. A main-thread
 * Handler then checks the matching result getter after a first delay and every 500 ms after that,
 * and branches on the integer that CodeCUtils.stringToint makes from the reply. Account state is
 * shared through several SharedPreferences files and the static isLogin and weixinUser fields:
 * "elec_login" holds login_type, "userinfo" holds the profile, and "weixinLogininfo" and
 * "userweixinLogin" hold the weixin identity. The first creation in a process logs the stored
 * account out and back in, and the header name and avatar are then rebuilt from "userinfo".
 */
package com.talretix.lynkn.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talretix.lynkn.R;
import com.talretix.lynkn.data.UrlData;
import com.talretix.lynkn.db.DBService;
import com.talretix.lynkn.utils.AsyncImageLoader;
import com.talretix.lynkn.utils.BitMapUtil;
import com.talretix.lynkn.utils.CallbackImpl;
import com.talretix.lynkn.utils.CodeCUtils;
import com.talretix.lynkn.utils.Function;
import com.talretix.lynkn.utils.MyAdpter;
import com.talretix.lynkn.utils.SlidingMenu;
import com.talretix.lynkn.zxing.CaptureActivity;

import glnk.client.GlnkClient;
import glnk.io.OnDeviceStatusChangedListener;
import glnk.rt.MyRuntime;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListActivity extends Activity implements
		OnDeviceStatusChangedListener {
	/**
	 * Openid read from "weixinLogininfo" by login_check. A non-null value shorter than five
	 * characters makes the header show the stored username; null or a longer value makes it show
	 * the nickname.
	 */
	private static String weixinUser;
	private TextView user_name;
	private ImageView little_head_image, addDevice, head_image;
	private ListView listView = null;
	private ListView listView1 = null;
	/**
	 * Row maps that DBService.queryDevice fills. MyAdpter holds this same instance, so every query
	 * is followed by notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private int checkLogout = 0;
	private String deviceNumber = "";
	private String deviceDid = "";
	/**
	 * Device id last passed to deviceDelete. deleteDevice's reply handler deletes the local row by
	 * this field rather than by its own argument, so it holds whichever id was requested most
	 * recently.
	 */
	private String devno_old = "";
	/**
	 * Static, so it survives recreation of the activity within the process. It makes login_check
	 * run once per process and is read again when a login reply reports code 4.
	 */
	static boolean isLogin = false;
	private SlidingMenu mMenu;
	private LinearLayout menuFile, menuHelp, menuSetting, menuQiut;
	/**
	 * mLoadingDlg is shared by login_check, quit, deleteDevice and tele_login. weixinDialog is
	 * shared by weixinLogout, weixin_login and weixin_login_new, and each dismisses whatever
	 * dialog the field holds when its reply is handled.
	 */
	private ProgressDialog mLoadingDlg, weixinDialog;
	private int Logined = 0, userLogined = 0;
	private MyAdpter adpter;
	private ImageView devEdit;
	private SharedPreferences mypreferences, preferences;
	private String openid = "";
	/**
	 * popupWindow is rebuilt on every showPopwindow call and set to null when its content is
	 * touched. deveditpopwindow is rebuilt on every showDevEditPopwindow call.
	 */
	private PopupWindow popupWindow, deveditpopwindow;
	/**
	 * edit_bg is the overlay of the row clicked last. editDevice and delete_Dev hide it, so it
	 * must have been set by a row click before editDevice runs.
	 */
	private LinearLayout editBg, chanums_bg, edit_bg;
	private Button weimaSerch, netSerch, shouAdd, devclick;
	private Button deviceEdit, deviceDelete;
	private Bitmap bitmap;
	private AsyncImageLoader loader = new AsyncImageLoader();
	private ImageView devicelist_bg;
	/**
	 * Thumbnail path returned by PlayerActivity under request code 2.
	 */
	private String devbgpath = "";
	private boolean click = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devicelist);
		System.out.println("isLogin ===== " + isLogin);
		// isLogin is set right after login_check starts its asynchronous exchange, not when the
		// reply arrives. Recreating the activity therefore never starts a second logout/login
		// cycle.
		if (!isLogin) {
			System.out.println("check login=================");
			this.login_check();
			isLogin = true;
		}
		user_name = (TextView) this.findViewById(R.id.user_name);
		head_image = (ImageView) this.findViewById(R.id.head_image);
		little_head_image = (ImageView) this
				.findViewById(R.id.fuction_setting);
		listView = (ListView) this.findViewById(R.id.list);
		listView1 = (ListView) this.findViewById(R.id.chanums_list);
		// The adapter gets the shared list and the sDevoprate callbacks, so buttons inside a row
		// report back to this activity through Devoprate.
		adpter = new MyAdpter(this, list);
		adpter.setlistener(sDevoprate);
		listView.setAdapter(adpter);
		listView.setOnItemClickListener(list0ClickListener);
		listView.setOnItemSelectedListener(list0SelectedListener);
		mMenu = (SlidingMenu) this.findViewById(R.id.id_menu);
		menuFile = (LinearLayout) this.findViewById(R.id.mune_file);
		menuHelp = (LinearLayout) this.findViewById(R.id.mune_help);
		menuSetting = (LinearLayout) this.findViewById(R.id.mune_setting);
		menuQiut = (LinearLayout) this.findViewById(R.id.mune_quit);
		addDevice = (ImageView) this.findViewById(R.id.add_device);
		menuFile.setOnClickListener(mylistener);
		menuHelp.setOnClickListener(mylistener);
		menuSetting.setOnClickListener(mylistener);
		menuQiut.setOnClickListener(mylistener);
		addDevice.setOnClickListener(mylistener);
		head_image.setOnClickListener(mylistener);
		// Registers this activity for device status changes. onDestroy removes it again so no
		// callback reaches a destroyed activity.
		GlnkClient.getInstance().setOnDeviceStatusChangedListener(this);
	}

	/**
	 * Bridges row actions from MyAdpter to this activity's methods. deviceEditshow does nothing.
	 */
	Devoprate sDevoprate = new Devoprate() {

		public void deviceEditshow() {

		}

		public void deviceEdit(String devdid, String devno, String devname,
				String devuser, String devpwd, int devchannels) {
			editDevice(devdid, devno, devname, devuser, devpwd, devchannels);
		}

		public void deviceDelete(String uid) {
			System.out.println("delete uid ===== " + uid);
			// The id must be stored before deleteDevice starts, because the reply handler reads
			// devno_old to remove the local row.
			devno_old = uid;
			deleteDevice(uid);
		}

		public void devicePlay(String uid, String user, String pwd,
				String devname, int channalType, ArrayList<Integer> channels,
				int totlechannals) {
			// When nothing has focus, devicelist_bg keeps its previous value. setDeviceListBg
			// draws into this view.
			if (getCurrentFocus() != null)
				devicelist_bg = (ImageView) getCurrentFocus().findViewById(
					R.id.devicelist_image);
			// Request code 2 makes onActivityResult read "thumbsshotPath" from the player's
			// result. The channel list travels as an Integer ArrayList under "channals".
			Intent intent = new Intent(DeviceListActivity.this,
					PlayerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("uid", uid);
			bundle.putString("user", user);
			bundle.putString("pwd", pwd);
			bundle.putString("devname", devname);
			bundle.putInt("channalType", channalType);
			bundle.putInt("totlechannals", totlechannals);
			bundle.putIntegerArrayList("channals", channels);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
		}

		public void showChanums(int chanals) {
			showChanum(chanals);
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result Intent skips both branches, so returning from either screen without data
		// changes nothing.
		if (data != null) {
			String name = data.getStringExtra("name");
			String url = data.getStringExtra("url");
			System.out.println("返回值：------------------------->" + name);
			SharedPreferences mysPreferences = getSharedPreferences("userinfo",
					MODE_PRIVATE);
			// Request code 1 comes from the head_image click in mylistener, which opens
			// UserInfoActivity.
			if (requestCode == 1) {
				String oldname = mysPreferences.getString("username", "");
				String oldnickname = mysPreferences.getString("nickname", "");
				String openid = mysPreferences.getString("openid", "");
				// Same name rule as saveandShowuserinfo and showUsernameHead: a weixinUser value
				// of length 0 to 4 shows the username, while null or length five or more shows the
				// nickname.
				if (DeviceListActivity.weixinUser != null
						&& DeviceListActivity.weixinUser.length() < 5) {
					user_name.setText(oldname);
				} else {
					user_name.setText(oldnickname);
				}
				// The avatar URL returned by the user-info screen wins. Otherwise the "headurl"
				// stored in "userinfo" is loaded again.
				if (url != null) {
					this.load(url, R.id.head_image, R.id.fuction_setting);
				} else {
					String oldurl = mysPreferences.getString("headurl", "");
					this.load(oldurl, R.id.head_image, R.id.fuction_setting);
				}
				System.out.println("------------------------->wwwUserInfo返回");
			}
			if (requestCode == 2) {
				devbgpath = data.getStringExtra("thumbsshotPath");
				System.out.println("------------------------->wwwPlayer返回"
						+ devbgpath);
				// Message 2 only reaches the handler's logging branch. The returned thumbnail path
				// is kept in devbgpath but is not applied to a view here.
				Message message = new Message();
				message.what = 2;
				myhandler.sendMessage(message);
			}
		}

	}

	/**
	 * Created on the main thread, so handleMessage runs there. That lets case 1 apply the bitmap
	 * that addNetPic's worker thread wrote to the bitmap field.
	 */
	Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				head_image.setImageBitmap(bitmap);
				little_head_image.setImageBitmap(bitmap);
				break;
			case 2:
				System.out.println("------------------->图片地址已经返回"+devbgpath);
				break;
			default:
				break;
			}
		}
	};

	private OnItemSelectedListener list0SelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// FOCUS_BEFORE_DESCENDANTS lets the list itself take focus before its rows' child
			// views, so selection with keys keeps working while the row holds clickable images.
			parent.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			// The selected row's dev_edit image is wired to mylistener only when the row gets
			// selected, not when it is built.
			devEdit = (ImageView) view.findViewById(R.id.dev_edit);
			devEdit.setOnClickListener(mylistener);
			System.out.println("------------------------>选中列表");
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			System.out.println("------------------------>未选中列表");
		}

	};

	private OnItemClickListener list0ClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {

			// The row's overlay is kept in edit_bg so that editDevice and delete_Dev can hide it
			// later.
			edit_bg = (LinearLayout) view.findViewById(R.id.edit_bg_new);
			// Toggles only between INVISIBLE and VISIBLE; an overlay that is GONE stays GONE.
			if (edit_bg.getVisibility() == View.INVISIBLE) {
				edit_bg.setVisibility(View.VISIBLE);
			} else if (edit_bg.getVisibility() == View.VISIBLE) {
				edit_bg.setVisibility(View.INVISIBLE);
			}

		}

	};

	/**
	 * One listener for the menu entries, the header image, the add button and the buttons of both
	 * popups. It dispatches on the clicked view id, and unknown ids fall through to default.
	 */
	View.OnClickListener mylistener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_device:
				showPopwindow(v);
				break;
			case R.id.net_serch:
				internetSerch();
				break;
			case R.id.device_edit:
				System.out.println("---------------------------->编辑设备");
				break;
			case R.id.device_delete:
				System.out.println("---------------------------->删除设备");
				break;
			case R.id.weima_serch:
				twoweimaSerche();
				break;
			case R.id.shou_add:
				shoudongAdd();
				break;
			// The sliding menu is toggled closed before the next screen starts. Only this entry
			// uses startActivityForResult, with code 1.
			case R.id.head_image:
				mMenu.toggle();
				Intent intent = new Intent(DeviceListActivity.this,
						UserInfoActivity.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.mune_file:
				mMenu.toggle();
				Intent intent1 = new Intent(DeviceListActivity.this,
						LocalFileActivity.class);
				startActivity(intent1);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.mune_help:
				mMenu.toggle();
				Intent intent2 = new Intent(DeviceListActivity.this,
						HelpActivity.class);
				startActivity(intent2);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.mune_setting:
				mMenu.toggle();
				Intent intent3 = new Intent(DeviceListActivity.this,
						SettingActivity.class);
				startActivity(intent3);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			// Logs out without a confirmation dialog. createDialog offers the same logOut behind
			// an OK button.
			case R.id.mune_quit:
				logOut();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only the types "telephone" and "weixin" start anything. Any other value, or a missing
	 * login_type, leaves the session as it is.
	 */
	private void login_check() {
		SharedPreferences Preferences = getSharedPreferences("elec_login", MODE_PRIVATE);
		String type = Preferences.getString("login_type", "");
		SharedPreferences admin = getSharedPreferences("userinfo", MODE_PRIVATE);
		String username = admin.getString("username", "");
		String password = admin.getString("password", "");
		System.out.println("type ================== " + type);
		if (type.equals("telephone")) {
			System.out.println("telephone login");
			mLoadingDlg = ProgressDialog.show(DeviceListActivity.this, "",
					getString(R.string.loadding));
			// showDialog 0 makes quit keep its results silent and, on a successful logout, call
			// tele_login with the credentials stored in "userinfo". The loading dialog shown just
			// before is dismissed by tele_login's reply handler or by quit's failure branches.
			quit(username, 0);
		} else if (type.equals("weixin")) {
			System.out.println("weixin login");
			SharedPreferences mysPreferences = getSharedPreferences(
					"weixinLogininfo", MODE_PRIVATE);
			// weixinUser is set here before the logout starts, and the header name rule relies on
			// it later.
			weixinUser = mysPreferences.getString("openids", "");
			System.out.println("weixin  user is " + weixinUser);
			// showDialog 0 makes weixinLogout call weixin_login_new once the reply arrives,
			// whatever the logout result was.
			weixinLogout(weixinUser, 0);
		}
	}

	/**
	 * Writes isweixin=true into the "isweixin_user" preferences file.
	 */
	private void reMember() {
		SharedPreferences Preferences = getSharedPreferences("isweixin_user", MODE_PRIVATE);
		Editor editors = Preferences.edit();
		editors.putBoolean("isweixin", true);
		editors.commit();
	}

	public void toggleMenu(View view) {
		mMenu.toggle();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	private void createDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCancelable(false);
		dlg.show();
		// The custom layout is set after show(), so it replaces the content the dialog builds when
		// it is first shown. The buttons are then found in that window.
		Window window = dlg.getWindow();
		window.setContentView(R.layout.logoutdialog);
		Button ok = (Button) window.findViewById(R.id.dialog_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				logOut();
				dlg.dismiss();
			}
		});
		Button cancel = (Button) window.findViewById(R.id.dialog_cancle);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/* Toast 提 示 */
	public void showToast(int text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** 验证手机号码格式 */
	public static boolean isMobileNO(String mobileNums) {
		String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// Null and empty input return false before matching. For example, "13812345678" matches:
		// 1, then 3, then nine digits. "12812345678" fails on its second digit, and a ten-digit
		// number fails on length.
		if (TextUtils.isEmpty(mobileNums))
			return false;
		else
			return mobileNums.matches(telRegex);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("------------------->1悬浮窗关闭");
		// Back is always consumed. It dismisses the add-device popup if one was built, closes an
		// open sliding menu, and otherwise sends the user to the home screen with
		// ACTION_MAIN/CATEGORY_HOME instead of finishing this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null) {
				popupWindow.dismiss();
				System.out.println("------------------->悬浮窗关闭");
			}
			if (mMenu.togglestate()) {
				mMenu.toggle();
				System.out.println("------------------------>侧滑在线");
			} else {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends {"ua":username} to UrlData.LOGOUT with request type 4. showDialog 1 is the
	 * user-initiated logout: it shows a dialog, reports failures, and on success clears the
	 * session and returns to MainActivity. showDialog 0 is the silent logout in login_check and
	 * tele_login's code-4 path, where success leads to a fresh tele_login.
	 */
	private void quit(final String username, final int showDialog) {

		String url = UrlData.LOGOUT;
		String content = "{\"ua\":\"" + username + "\"}";
		final Function function = new Function();
		try {
			// The checker is posted before connectServer runs, and new Handler() binds it to the
			// calling main thread so it can touch dialogs and views. For example, if the reply
			// lands 4.2 s later, the checks at 3.0, 3.5 and 4.0 s see null and re-post, and the
			// one at 4.5 s handles it.
			new Handler().postDelayed(new Runnable() {

				public void run() {
					if (function.getLogoutresult() == null) { // the reply is not in yet
						new Handler().postDelayed(this, 500);
						return;
					}
					// Only the user-initiated path shows mLoadingDlg after connectServer, so only
					// that path dismisses it here unconditionally.
					if (showDialog == 1) {
						mLoadingDlg.dismiss();
					}
					String result = function.getLogoutresult();
					int fid = 0;
					if (result != null) {
						fid = CodeCUtils.stringToint(result);
					}
					// A reply that CodeCUtils turns into anything other than -1 to 4 takes the
					// default branch, which shows the network-failure toast.
					switch (fid) {
					case -1:
						showToast(R.string.loginfialedbyinternet);
						if (showDialog == 1) {
							showToast(R.string.unregisterfailed);
						}
						if (mLoadingDlg != null) {
							mLoadingDlg.dismiss();
						}
						break;
					case 1:
						// Sets logout_yes, removes login_type, wipes "userinfo" through
						// deleteShowuserinfo, then opens MainActivity and finishes this screen
						// with a right-slide animation.
						if (showDialog == 1) {
							SharedPreferences LmysPreferences = getSharedPreferences("elec_login",MODE_PRIVATE);
							Editor Leditor = LmysPreferences.edit();
							Leditor.putBoolean("logout_yes", true);
							Leditor.putString("login_type", null);
							Leditor.commit();
							showToast(R.string.unregistersucess);
							deleteShowuserinfo();
							SharedPreferences mysPreferences = getSharedPreferences("elec_login", MODE_PRIVATE);
							Editor editor = mysPreferences.edit();
							editor.putString("login_type", "");
							Intent intent = new Intent(DeviceListActivity.this,
									MainActivity.class);
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.right_in,
									R.anim.right_out);
						} else {
							// The silent path logs back in with the credentials saved by the last
							// successful login in "userinfo".
							mypreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
							String username = mypreferences.getString("username",
									"");
							String password = mypreferences.getString("password",
									"");
							tele_login(username, password);
						}
						break;
					case 2:
						if (showDialog == 1) {
							showToast(R.string.unregisterfailed);
						}
						break;
					case 3:
						if (showDialog == 1) {
							showToast(R.string.unregisterfailed);
						}
						break;
					case 4:
						if (showDialog == 1) {
							showToast(R.string.unregisterfailed);
						}
						break;
					default:
						showToast(R.string.loginfialedbyinternet);
						if (mLoadingDlg != null) {
							mLoadingDlg.dismiss();
						}
						break;
					}
				}

			}, 3000);
			function.connectServer(url, content, 4);
			// The dialog is created after the request is sent, but well before the first check at
			// 3000 ms reads the field.
			if (showDialog == 1) {
				mLoadingDlg = ProgressDialog.show(DeviceListActivity.this, "",
						getString(R.string.dialog_quit));
			}
			System.out.println("quite  -----> ");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends {"ua":content} to UrlData.LOGOUT with request type 4 and shows weixinDialog first. Its
	 * text depends on showDialog: 0 is the silent re-login cycle, 1 is the user's logout. The
	 * reply is first checked after 5000 ms and then every 500 ms.
	 */
	public void weixinLogout(String content, final int showDialog) {
		String url = UrlData.LOGOUT;
		String contents = "{\"ua\":\"" + content + "\"}";
		System.out.println("logout-content:" + contents);
		if (showDialog == 0) {
			weixinDialog = ProgressDialog.show(DeviceListActivity.this, "",
					getString(R.string.adding));
		} else {
			weixinDialog = ProgressDialog.show(DeviceListActivity.this, "",
					getString(R.string.logout_weixin));
		}
		final Function function = new Function();
		try {
			function.connectServer(url, contents, 4);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (function.getLogoutresult() == null) { // the reply is not in yet
						new Handler().postDelayed(this, 500);
						return;
					}
					// Dismisses the dialog before the branches run. weixin_login_new, called next
					// on the silent path, dismisses the same field again later instead of showing
					// its own dialog.
					weixinDialog.dismiss();
					String result = function.getLogoutresult();
					int fid = 0;
					if (result != null) {
						fid = CodeCUtils.stringToint(result);
					}
					// On the silent path the re-login starts before the switch, so it runs even
					// when the logout reply is -1 or another failure code.
					if (showDialog == 0) {
						weixin_login_new(); // login_check logs out to log in again
					}
					switch (fid) {
					case -1:
						showToast(R.string.unregisterfailed);
						break;
					// Success on the silent path does nothing more because the re-login has
					// already started. On the user path it clears login_type, sets weixin_login
					// false, wipes "userinfo" and returns to MainActivity.
					case 1:
						if (showDialog == 0) {
						} else {
							SharedPreferences LmysPreferences = getSharedPreferences("elec_login",MODE_PRIVATE);
							Editor Leditor = LmysPreferences.edit();
							Leditor.putBoolean("logout_yes", true);
							Leditor.putString("login_type", null);
							Leditor.commit();
							SharedPreferences mysPreferences = getSharedPreferences( "weixinLogininfo", MODE_PRIVATE);
							Editor editor2 = mysPreferences.edit();
							editor2.putBoolean("weixin_login", false);
							editor2.commit();
							System.out.println("islogin============" + isLogin);
							showToast(R.string.unregistersucess);
							deleteShowuserinfo();
							Intent intent = new Intent(DeviceListActivity.this,
									MainActivity.class);
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.right_in,
									R.anim.right_out);
						}
						break;
					case 2:
						break;
					case 3:
						if (showDialog == 0) {
						} else {
							showToast(R.string.unregisterfailed);
						}
						break;
					case 4:
						if (showDialog == 0) {
						} else {
							showToast(R.string.unregisterfailed);
						}
						break;
					default:
						break;
					}
				}

			}, 5000);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Chooses the logout path from login_type in "elec_login". Any other type does nothing, and
	 * any exception thrown while reading preferences or starting the request is only printed.
	 */
	public void logOut() {
		try {
			SharedPreferences weixinPreferences = getSharedPreferences("elec_login", MODE_PRIVATE);
			String type = weixinPreferences.getString("login_type", "");
			SharedPreferences admin = getSharedPreferences("userinfo", MODE_PRIVATE);
			String username = admin.getString("username", "");
			String password = admin.getString("password", "");
			checkLogout = admin.getInt("userlogin", 0);
			System.out.println("type------------------->type:" + type);
			System.out.println("type-------------------->username:" + username);
			if (type.equals("telephone")) {
				quit(username, 1);
			} else if (type.equals("weixin")) {
				System.out.println("weixin logout");
				// The weixin logout sends the "weixin_user" value saved by a successful weixin
				// login, not the openid that login_check uses.
				SharedPreferences mysPreferences = getSharedPreferences(
						"userweixinLogin", MODE_PRIVATE);
				String weixinuser = mysPreferences.getString("weixin_user", "");
				System.out.println("--weixnuser:" + weixinuser);
				weixinLogout(weixinuser, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the header and the device list every time the screen returns to the foreground, for
	 * example after the add or edit screens close.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateStatus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the listener stops GlnkClient from calling onChanged on this destroyed
		// instance.
		GlnkClient.getInstance().setOnDeviceStatusChangedListener(null);
		mypreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		Editor editor = mypreferences.edit();
		editor.putBoolean("isAuto", true);
		editor.commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isAuto is written as true whenever the activity leaves the foreground, so it overwrites
		// the false that deleteShowuserinfo wrote just before a logout calls finish().
		mypreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		Editor editor = mypreferences.edit();
		editor.putBoolean("isAuto", true);
		editor.commit();
	}

	/**
	 * Opens a database helper only for the length of one refresh and closes it afterwards.
	 */
	private void updateStatus() {
		DBService db = new DBService(this);
		updateStatus(db);
		db.close();
	}

	/**
	 * 更新设备列表
	 */

	private void updateStatus(DBService db) {
		// Also refreshes the header from "userinfo", so every list reload shows the latest stored
		// name and avatar.
		showUsernameHead();
		db.queryDevice(list, "select * from tb_device", null);
		adpter.notifyDataSetChanged();
	}

	/**
	 * Variant used by status callbacks: it passes the changed uid through to queryDevice and
	 * leaves the header alone.
	 */
	private void updateStatus(DBService db, String uid) {
		System.out.println("uid qsort " + uid + "list" + "   = " + list);
		db.queryDevice(list, "select * from tb_device", null, uid);
		adpter.notifyDataSetChanged();
	}

	@Override
	public void onChanged(String uid, int status) {
		System.out.println("updateStatus devname: " + uid + ", status: "
				+ status);
		DBService db = new DBService(this);
		System.out.println("name: " + uid + ", status: " + status);
		// Stores the reported status in the _status column of the row whose _gid equals the uid,
		// then re-queries so the adapter shows it.
		db.executeSQL("update tb_device set _status=? where _gid=?",
				new Object[] { status, uid });
		updateStatus(db, uid);
		db.close();
		System.out.println("updateStatus devname: " + uid + ", status: _status");
	}

	// 初始化悬浮窗口
	protected void initPopuptWindow() {
		// Builds a new add-device popup each time. It is focusable and wraps its content, and its
		// three buttons are routed to mylistener.
		System.out.println("------------------>开始创建popwindow");
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.deviceserchpopwindow, null, false);
		popupWindow = new PopupWindow(popupWindow_view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		netSerch = (Button) popupWindow_view.findViewById(R.id.net_serch);
		popupWindow.setFocusable(true);
		// A background drawable is set so that a focusable PopupWindow can be dismissed by an
		// outside touch or by the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		weimaSerch = (Button) popupWindow_view.findViewById(R.id.weima_serch);
		shouAdd = (Button) popupWindow_view.findViewById(R.id.shou_add);
		netSerch.setOnClickListener(mylistener);
		weimaSerch.setOnClickListener(mylistener);
		shouAdd.setOnClickListener(mylistener);
		// A touch that reaches the popup's root view dismisses the popup and clears the field.
		// Returning false leaves the event unconsumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}

	// 设备编辑悬浮窗口
	public void initDevEditPopuptWindow() {
		// Builds the row edit popup. Its delete and edit buttons go to mylistener, whose cases for
		// them only log.
		System.out.println("------------------>开始创建deveditpopwindow");
		View edit_view = getLayoutInflater().inflate(
				R.layout.deviceeditpopwindow, null, false);
		deveditpopwindow = new PopupWindow(edit_view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		deviceDelete = (Button) edit_view.findViewById(R.id.device_delete);
		deviceEdit = (Button) edit_view.findViewById(R.id.device_edit);
		deviceDelete.setOnClickListener(mylistener);
		deviceEdit.setOnClickListener(mylistener);
	}

	// 悬浮窗口添加
	private void showPopwindow(View v) {
		initPopuptWindow();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 宽度（PX）
		int height = metric.heightPixels; // 高度（PX）
		// Anchored to the right edge. On a 1080×1920 display the offsets are x = 1080/15 = 72 and
		// y = (-1920*3)/12 = -480, so the popup sits 72 px from the right and 480 px above the
		// vertical centre.
		popupWindow.showAtLocation(v, Gravity.RIGHT, width / 15, -height * 3
				/ 12);
	}

	// 设备编辑悬浮窗
	public void showDevEditPopwindow(View v, int x, int y) {
		initDevEditPopuptWindow();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int widthPixels = metric.widthPixels; // 宽度（PX）
		int heightPixels = metric.heightPixels; // 高度（PX）
		// Only the y argument is used, scaled by ten; for example, y = 20 places the popup 200 px
		// below centre at the right edge.
		deveditpopwindow.showAtLocation(v, Gravity.RIGHT, 0, y * 10);
	}

	// 二维码扫描页面跳转
	private void twoweimaSerche() {
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivity(intent);
		// popupWindow is non-null here because this button lives inside that popup. It is
		// dismissed after the next screen has been started.
		popupWindow.dismiss();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	// 网络搜索设备
	private void internetSerch() {
		// Opens the network search screen and closes the add-device popup.
		Intent intent = new Intent(this, SerchedActivity.class);
		startActivity(intent);
		popupWindow.dismiss();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	// 手动添加
	private void shoudongAdd() {
		Intent intent = new Intent(this, NewAddDevActivity.class);
		Bundle bundle = new Bundle();
		// A null "myuid", "shou" true and one channel open NewAddDevActivity as an empty
		// manual-entry form. editDevice sends the existing values with "shou" false instead.
		bundle.putString("myuid", null);
		bundle.putBoolean("shou", true);
		bundle.putInt("mychannels", 1);
		intent.putExtras(bundle);
		startActivity(intent);
		popupWindow.dismiss();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Quit confirmation: OK releases GlnkClient, then calls MyRuntime.exit and System.exit(0),
	 * which ends the whole process. Cancel only closes the dialog.
	 */
	private void createLououtDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.quitedialog);
		Button ok = (Button) window.findViewById(R.id.dialog_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				GlnkClient.getInstance().release();
				MyRuntime.exit();
				System.exit(0);
			}
		});
		Button cancel = (Button) window.findViewById(R.id.dialog_cancle);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	public void deleteDevice(String devno) {
		String url = UrlData.DELETEDEVICE;
		String username = null;
		SharedPreferences mySharedPreferences = getSharedPreferences("userinfo",
				MODE_PRIVATE);
		// Every delete request uses device type "1".
		String devType = "1";
		SharedPreferences Preferences = getSharedPreferences("elec_login", MODE_PRIVATE);
		// The account id depends on login_type: the phone username for "telephone" or the stored
		// openid for "weixin". Any other type leaves username null, and concatenation then writes
		// the text null into the body.
		String type = Preferences.getString("login_type", "");
		System.out.println("type ================== " + type);
		if (type.equals("telephone")) {
			System.out.println("telephone login");
			username = getSharedPreferences("userinfo", MODE_PRIVATE).getString(
					"username", "");
		} else if (type.equals("weixin")) {
			System.out.println("weixin login");
			username = getSharedPreferences("weixinLogininfo", MODE_PRIVATE).getString(
					"openids", "");
		}
		// Produces a body such as {"ua":"13812345678","devno":"A1","dtype":"1"}.
		String content = "{\"ua\":\"" + username + "\"," + "\"devno\":\""
				+ devno + "\"," + "\"dtype\":\"" + devType + "\"" + "}";
		System.out.println("username ====== " + username);
		System.out.println("qq my content:" + content);
		final Function function = new Function();
		try {
			// Request type 5; the reply is read through getDev_delete.
			function.connectServer(url, content, 5);
			mLoadingDlg = ProgressDialog.show(DeviceListActivity.this, "",
					getString(R.string.dev_deleting));
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (function.getDev_delete() == null) { // the reply is not in yet
						new Handler().postDelayed(this, 500);
						return;
					}
					mLoadingDlg.dismiss();
					String result = function.getDev_delete();
					// No null check is needed here because the loop above only continues once
					// getDev_delete is non-null.
					int fid = CodeCUtils.stringToint(result);
					System.out.println("fid-------------->" + fid);
					switch (fid) {
					case -1:
						showToast(R.string.dev_del_fialed_net);
						break;
					// Codes 1 and 4 both remove the local row, so a device the server reports
					// under code 4 still disappears from the list. The other codes only show a
					// toast.
					case 1:
						showToast(R.string.dev_del_success);
						delete_Dev(devno_old);
						break;
					case 2:
						showToast(R.string.dev_del_failed);
						break;
					case 3:
						showToast(R.string.dev_del_err);
						break;
					case 4:
						showToast(R.string.dev_del_notfound);
						delete_Dev(devno_old);
						break;
					default:
						break;
					}

				}

			}, 3000);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void delete_Dev(String devnames) {
		if (edit_bg != null) {
			edit_bg.setVisibility(View.INVISIBLE);
		}
		System.out.println("del devnames ==== " + devnames);
		// Deletes by _gid using devno_old, the id stored in deviceDelete.
		DBService db = new DBService(this);
		db.executeSQL("delete from tb_device where _gid=?", new Object[] { devnames });
		// Refreshes once through the open helper, then again through updateStatus(), which opens
		// and closes its own helper.
		updateStatus(db);
		db.close();
		updateStatus();
	}

	public void editDevice(String devdid, String devno, String devname,
			String devuser, String devpwd, int devchannels) {
		// Assumes a row was clicked first so that edit_bg is set.
		edit_bg.setVisibility(View.INVISIBLE);
		Intent intent = new Intent(DeviceListActivity.this,
				NewAddDevActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("myuid", devdid);
		bundle.putString("mydid", devno);
		bundle.putString("mydevname", devname);
		bundle.putString("mydevuser", devuser);
		bundle.putString("mydevpwd", devpwd);
		bundle.putInt("mychannels", devchannels);
		System.out.println("items------------>devchannels" + devchannels);
		System.out.println("did-------------->" + devdid);
		// "style" 1 and "shou" false open NewAddDevActivity in edit mode, prefilled with this
		// device's id, number, name, credentials and channel count.
		bundle.putInt("style", 1);
		bundle.putBoolean("shou", false);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// 微信登录
	public void weixin_login() {
		// Builds the same request as weixin_login_new, but reads the result only once, after 5000
		// ms. A reply that has not arrived by then leaves the code at 0, and nothing follows.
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
		// The profile values are escaped with JSONObject.quote; token, stoken and the fixed fields
		// are inserted between literal quotes without escaping.
		String content = "{" + "\"token\":\"" + token + "\"," + "\"plang\":\""
				+ plang + "\"," + "\"ptype\":\"" + ptype + "\","
				+ "\"stoken\":\"" + stoken + "\"," + "\"ugps\":\"" + ugps
				+ "\"," + "\"flag\":\"" + flag + "\"," + "\"userinfo\":{"
				+ "\"openid\":" + JSONObject.quote(openids) + "," + "\"nickname\":"
				+ JSONObject.quote(nickname) + "," + "\"sex\":" + JSONObject.quote(sex) + ","
				+ "\"province\":" + JSONObject.quote(province) + "," + "\"city\":" + JSONObject.quote(city)
				+ "," + "\"country\":" + JSONObject.quote(country) + ","
				+ "\"headimgurl\":" + JSONObject.quote(headimgurl) + "}" + "}";
		System.out.println("---------content is :" + content);
		final Function function = new Function();
		try {
			function.connectServer(url, content, 3);
			weixinDialog = ProgressDialog.show(DeviceListActivity.this, "",
					getString(R.string.loadding));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// weixin_login_yes is set to true before the result is inspected, so it is written
				// even when the login failed.
				SharedPreferences mysPreferences = getSharedPreferences("isweixinLogin",MODE_PRIVATE);
				Editor editor = mysPreferences.edit();
				editor.putBoolean("weixin_login_yes", true);
				editor.commit();
				weixinDialog.dismiss();
				String weixinResult = function.getWeixinlogin();
				System.out.println("weixinresult------------->" + weixinResult);
				int result = 0;
				if (weixinResult != null) {
					result = CodeCUtils.stringToint(weixinResult);
				}
				switch (result) {
				case -1:
					showToast(R.string.weixin_login_fail1);
					break;
				case 1:
					showToast(R.string.weixin_login_success);
					SharedPreferences userPreferences = getSharedPreferences(
							"userweixinLogin", MODE_PRIVATE);
					Editor usereditor = userPreferences.edit();
					String weixinsuer = function.getWeixinloginUa();
					usereditor.putString("weixin_user", weixinsuer);
					System.out.println("weixin user:" + weixinsuer);
					usereditor.commit();
					DBService db = new DBService(DeviceListActivity.this);
					updateStatus(db);
					break;
				case 2:
					showToast(R.string.weixin_login_fail2);
					break;
				case 3:
					showToast(R.string.weixin_login_fail3);
					break;
				case 4:
					showToast(R.string.weixin_login_success);
					break;
				case 5:
					showToast(R.string.weixin_login_success);
					break;
				default:
					break;
				}
				// Codes 1, 4 and 5 all record login_type "weixin" and clear logout_yes. Only code
				// 1 stores weixin_user and reloads the list.
				if (result == 1 || result == 4 || result == 5) {
					System.out.println("weixin login success!!");
					SharedPreferences WmysPreferences = getSharedPreferences("elec_login",MODE_PRIVATE);
					Editor Weditor = WmysPreferences.edit();
					Weditor.putString("login_type", "weixin");
					Weditor.putBoolean("logout_yes", false);
					Weditor.commit();
				}
			}

		}, 5000);
		return;
	}

	public String getDeviceID() {
		TelephonyManager tm = (TelephonyManager) this.getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Concatenating with an empty string turns a null device id into the text "null".
		// getDeviceId needs the phone-state permission.
		String deviceid = "" + tm.getDeviceId();
		return deviceid;
	}

	/**
	 * Sends the phone login to UrlData.LOGIN with request type 2 and checks the reply after 3000
	 * ms, then every 500 ms. Codes 1 and 5 store the profile returned through Function's getters
	 * in "userinfo" and refresh the screen.
	 */
	public void tele_login(String username, String password) {
		String url = UrlData.LOGIN;
		String token = getDeviceID();
		String plang = "1";
		String ptype = "3";
		String ugps = "0";
		String flag = "1";
		String ua = username;
		String up = password;
		// The stoken is the username followed by five random digits. For example, "13812345678"
		// might give "1381234567804719".
		String stoken = ua + randomNumber(9, 0);
		// ua and up are escaped with JSONObject.quote; token, stoken and the fixed fields are
		// placed between literal quotes.
		String content = "{" + "\"ua\":" + JSONObject.quote(ua) + "," + "\"up\":" + JSONObject.quote(up)
				+ "," + "\"token\":\"" + token + "\"," + "\"plang\":\""
				+ plang + "\"," + "\"ptype\":\"" + ptype + "\","
				+ "\"stoken\":\"" + stoken + "\"," + "\"ugps\":\"" + ugps
				+ "\"," + "\"flag\":\"" + flag + "\"" + "}";
		try {
			final Function function = new Function();
			function.connectServer(url, content, 2);
			// Whatever dialog mLoadingDlg holds is dismissed once the reply arrives, so the dialog
			// login_check opened closes here.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (function.getLoginresult() == null) { // the reply is not in yet
						new Handler().postDelayed(this, 500);
						return;
					}
					if (mLoadingDlg != null) {
						mLoadingDlg.dismiss();
					}
					String result = function.getLoginresult();
					System.out.println("login----------------->result= "
							+ result);
					int fid = 0;
					if (result != null) {
						fid = CodeCUtils.stringToint(result);
						System.out.println("----------------->fid= " + fid);
					}

					switch (fid) {
					case -1:
						showToast(R.string.loginfialedbyinternet);
						break;
					case 1:
						break;
					case 2:
						showToast(R.string.loginfailed);
						break;
					case 3:
						showToast(R.string.logincanshu);
						break;
					case 5:
						break;
					// With isLogin set, code 4 starts a silent logout. If that logout succeeds,
					// quit calls tele_login again, so the cycle repeats until the server returns
					// something other than 4.
					case 4:
						System.out.println("-------------》重复登录："
								+ DeviceListActivity.isLogin);
						if (DeviceListActivity.isLogin) {
							quit(username, 0);
						}
						showToast(R.string.load_dev_success);
						break;
					default:
						showToast(R.string.loginfialedbyinternet);
						break;
					}
					if (fid == 1 || fid == 5) {
						showToast(R.string.load_dev_success);
						// Success clears logout_yes in the "isLogOut" file, unlike the logout
						// paths, which write logout_yes in "elec_login".
						SharedPreferences mysPreferences = getSharedPreferences("isLogOut", MODE_PRIVATE);
						Editor editor = mysPreferences.edit();
						editor.putBoolean("logout_yes", false);
						editor.commit();
						updateStatus();
						// Copies every profile field from this request's Function into "userinfo"
						// through saveandShowuserinfo, which also redraws the header.
						String oldrid = function.getUserinforid();
						String oldheadimageurl = function
								.getUserinfoheadimgurl();
						String oldnickname = function.getUserinfonickname();
						String oldsex = function.getUserinfosex();
						String oldcountry = function.getUserinfocountry();
						String oldprovince = function.getUserinfoprovince();
						String oldcity = function.getUserinfocity();
						String oldopenid = function.getUserinfoopenid();
						String oldusername = function.getUserinfouserid();
						String oldpassword = function.getUserinfouserpwd();
						System.out.println("==================+" + oldnickname);
						saveandShowuserinfo(oldrid, oldusername, oldpassword,
								oldopenid, oldnickname, oldsex, oldcountry,
								oldprovince, oldcity, oldheadimageurl);
					}
				}
			}, 3000);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Weixin login used after the silent logout. It rebuilds the request from "weixinLogininfo",
	 * sends it with request type 3, and checks the reply after 5000 ms, then every 500 ms until
	 * getWeixinlogin is non-null.
	 */
	public void weixin_login_new() {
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
		String content = "{" + "\"token\":\"" + token + "\"," + "\"plang\":\""
				+ plang + "\"," + "\"ptype\":\"" + ptype + "\","
				+ "\"stoken\":\"" + stoken + "\"," + "\"ugps\":\"" + ugps
				+ "\"," + "\"flag\":\"" + flag + "\"," + "\"userinfo\":{"
				+ "\"openid\":" + JSONObject.quote(openids) + "," + "\"nickname\":"
				+ JSONObject.quote(nickname) + "," + "\"sex\":" + JSONObject.quote(sex) + ","
				+ "\"province\":" + JSONObject.quote(province) + "," + "\"city\":" + JSONObject.quote(city)
				+ "," + "\"country\":" + JSONObject.quote(country) + ","
				+ "\"headimgurl\":" + JSONObject.quote(headimgurl) + "}" + "}";
		System.out.println("---------content is :" + content);
		final Function function = new Function();
		try {
			function.connectServer(url, content, 3);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (function.getWeixinlogin() == null) { // the reply is not in yet
					new Handler().postDelayed(this, 500);
					return;
				}
				SharedPreferences mysPreferences = getSharedPreferences("isweixinLogin", MODE_PRIVATE);
				Editor editor = mysPreferences.edit();
				editor.putBoolean("weixin_login_yes", true);
				editor.commit();
				// This method shows no dialog of its own; it relies on weixinDialog still holding
				// the dialog weixinLogout created.
				DeviceListActivity.this.weixinDialog.dismiss();
				String weixinResult = function.getWeixinlogin();
				System.out.println("weixinresult------------->" + weixinResult);
				int result = 0;
				if (weixinResult != null) {
					result = CodeCUtils.stringToint(weixinResult);
				}
				switch (result) {
				case -1:
					showToast(R.string.weixin_login_fail1);
					break;
				case 1:
					showToast(R.string.weixin_login_success);
					SharedPreferences userPreferences = getSharedPreferences("userweixinLogin", MODE_PRIVATE);
					Editor usereditor = userPreferences.edit();
					String weixinsuer = function.getWeixinloginUa();
					usereditor.putString("weixin_user", weixinsuer);
					System.out.println("weixin user:" + weixinsuer);
					usereditor.commit();
					break;
				case 2:
					showToast(R.string.weixin_login_fail2);
					break;
				case 3:
					showToast(R.string.weixin_login_fail3);
					break;
				case 5:
					showToast(R.string.weixin_login_success);
					SharedPreferences userPreferences5 = getSharedPreferences("userweixinLogin", MODE_PRIVATE);
					Editor usereditor5 = userPreferences5.edit();
					String weixinsuer5 = function.getWeixinloginUa();
					usereditor5.putString("weixin_user", weixinsuer5);
					System.out.println("weixin user:" + weixinsuer5);
					usereditor5.commit();
					break;
				// Code 4 saves the returned account the same way as codes 1 and 5. It then starts
				// a user-style weixin logout only when isLogin is false.
				case 4:
					showToast(R.string.weixin_login_success);
					SharedPreferences userPreferences4 = getSharedPreferences( "userweixinLogin", MODE_PRIVATE);
					Editor usereditor4 = userPreferences4.edit();
					String weixinsuer4 = function.getWeixinloginUa();
					usereditor4.putString("weixin_user", weixinsuer4);
					System.out.println("weixin user:" + weixinsuer4);
					usereditor4.commit();
					System.out.println("islongout weixin ===" + isLogin);
					if (isLogin != true) {
						weixinLogout(weixinsuer4, 1);
					}
					break;
				default:
					break;
				}
				// Codes 1, 4 and 5 are treated as a logged-in weixin session.
				if (result == 1 || result == 4 || result == 5) {
					updateStatus();
					// The header first shows the nickname from "weixinLogininfo" and downloads
					// headimgurl. saveandShowuserinfo then sets the name again by the weixinUser
					// rule and loads the server's avatar URL.
					user_name.setText(nickname);
					DeviceListActivity.this.addNetPic(headimgurl);
					System.out.println("weixin login success!!");
					SharedPreferences WmysPreferences = getSharedPreferences("elec_login", MODE_PRIVATE);
					Editor Weditor = WmysPreferences.edit();
					Weditor.putString("login_type", "weixin");
					Weditor.putBoolean("logout_yes", false);
					Weditor.commit();
					// Profile values come from this request's Function and are persisted in
					// "userinfo" for later screens.
					String oldrid = function.getUserinforid();
					String oldheadimageurl = function.getUserinfoheadimgurl();
					String oldnickname = function.getUserinfonickname();
					String oldsex = function.getUserinfosex();
					String oldcountry = function.getUserinfocountry();
					String oldprovince = function.getUserinfoprovince();
					String oldcity = function.getUserinfocity();
					String oldopenid = function.getUserinfoopenid();
					String oldusername = function.getUserinfouserid();
					String oldpassword = function.getUserinfouserpwd();
					DeviceListActivity.this.saveandShowuserinfo(oldrid,
							oldusername, oldpassword, oldopenid, oldnickname,
							oldsex, oldcountry, oldprovince, oldcity,
							oldheadimageurl);
				}
			}

		}, 5000);

	}

	public String randomNumber(int max, int min) {
		SecureRandom random = new SecureRandom();
		// Each of the five draws is uniform in [min, max]. nextInt throws IllegalArgumentException
		// unless max is at least min.
		int range = max - min + 1;
		long Rand1 = random.nextInt(range) + min;
		long Rand2 = random.nextInt(range) + min;
		long Rand3 = random.nextInt(range) + min;
		long Rand4 = random.nextInt(range) + min;
		long Rand5 = random.nextInt(range) + min;
		System.out.println("" + Rand1 + Rand2 + Rand3 + Rand4 + Rand5);
		// The draws are joined as decimal text, so (9, 0) always gives five digits with leading
		// zeros kept, such as "04719". Wider ranges give variable lengths, for example "1207311"
		// from draws 12, 0, 7, 3, 11.
		return "" + Rand1 + Rand2 + Rand3 + Rand4 + Rand5;
	}

	// 加载网络图片
	public void addNetPic(final String url) {
		// The download runs on a new thread because network access cannot run on the main thread.
		// The outer catch covers only creating and starting that thread.
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The result goes into the shared bitmap field, and message 1 makes
						// myhandler apply it to both header images on the main thread. A null
						// result is applied as well.
						bitmap = UrlBitmap(url);
						Message message = new Message();
						message.what = 1;
						myhandler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("----------------->网络错误");
					}
				}
			}).start();
		} catch (Exception e) {
			System.out.println("----------------->连接错误");
		}
	}

	// 加载网络图片代码
	public Bitmap UrlBitmap(String url) {
		// Returns null when the stream cannot be decoded or an IOException occurs.
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// If the URL was malformed, myFileUrl is still null and openConnection throws a
		// NullPointerException. The IOException catch does not take it, so it reaches the caller;
		// addNetPic's inner catch prints it.
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// 加载抽屉图片
	private void load(String url, int id, int id1) {
		// Loads one image into two views, the header image and the small image in the sliding
		// menu.
		System.out.println("--------------------->2");
		ImageView imageView = (ImageView) findViewById(id);
		ImageView imageView1 = (ImageView) findViewById(id1);
		CallbackImpl callbackImpl = new CallbackImpl(imageView, imageView1);
		// A non-null return is applied to both views at once. Otherwise, any image loaded later
		// can only reach the views through callbackImpl.
		Drawable cache = loader.loadDrawable(url, callbackImpl);
		System.out.println("cache is :" + cache);
		System.out.println("cache2 is :" + cache);
		if (cache != null) {
			imageView.setImageDrawable(cache);
			imageView1.setImageDrawable(cache);
		}
	}

	public void showChanum(int channals) {

	}
	
	//设置设备背景
	public void setDeviceListBg(String filename){
		// When no bitmap comes back, the default devicelist_player_bg drawable is used instead.
		// devicelist_bg must already have been set by devicePlay.
		Bitmap bitmap=BitMapUtil.getBitmap(filename,450,250);
		if(bitmap!=null){
			devicelist_bg.setBackgroundDrawable(new BitmapDrawable(bitmap));
			System.out.println("bitmap1   =================="+filename);
		}else{
			System.out.println("bitmap2   =================="+filename);
			devicelist_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.devicelist_player_bg));
		}
	}

	/**
	 * Callbacks that MyAdpter rows use to ask this activity to edit, delete or play a device, or
	 * to report a channel count.
	 */
	public interface Devoprate {
		// 是否请求编辑设备
		public void deviceEditshow();

		// 编辑设备
		public void deviceEdit(String devdid, String devno, String devname,
				String devuser, String devpwd, int devchannels);

		// 删除设备
		public void deviceDelete(String devno);

		// 通道个数回调接口
		public void showChanums(int chanels);

		// 播放设备
		public void devicePlay(String uid, String user, String pwd,
				String devName, int channalType, ArrayList<Integer> channals,
				int totlechannals);
	}

	private void saveandShowuserinfo(String oldrid, String oldusername,
			String oldpassword, String oldopenid, String oldnickname,
			String oldsex, String oldcountry, String oldprovince,
			String oldcity, String oldheadimageurl) {
		System.out.println("openid=======is" + oldopenid);
		// Same rule as showUsernameHead: a short non-null weixinUser selects the login username,
		// and anything else selects the nickname.
		if (DeviceListActivity.weixinUser != null
				&& DeviceListActivity.weixinUser.length() < 5) {
			user_name.setText(oldusername);
		} else {
			user_name.setText(oldnickname);
		}
		this.load(oldheadimageurl, R.id.head_image, R.id.fuction_setting);
		System.out.println("odlhead:===============" + oldusername);
		System.out.println("odlhead:===============" + oldheadimageurl);
		// Saves all ten profile fields in "userinfo" with a synchronous commit. showUsernameHead
		// and onActivityResult read them back later.
		SharedPreferences userPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		Editor editor = userPreferences.edit();
		editor.putString("rid", oldrid);
		editor.putString("username", oldusername);
		editor.putString("password", oldpassword);
		editor.putString("openid", oldopenid);
		editor.putString("nickname", oldnickname);
		editor.putString("sex", oldsex);
		editor.putString("country", oldcountry);
		editor.putString("province", oldprovince);
		editor.putString("city", oldcity);
		editor.putString("headurl", oldheadimageurl);
		editor.commit();// 提交修改
	}

	// 清空数据
	private void deleteShowuserinfo() {
		// Used only by the logout success paths, after which the screen switches to MainActivity.
		SharedPreferences userPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		Editor editor = userPreferences.edit();
		// Putting null for a key removes it from the file, so later reads fall back to their
		// defaults.
		editor.putString("rid", null);
		editor.putString("username", null);
		editor.putString("password", null);
		editor.putString("openid", null);
		editor.putString("nickname", null);
		editor.putString("sex", null);
		editor.putString("country", null);
		editor.putString("province", null);
		editor.putString("city", null);
		editor.putString("headurl", null);
		// Marks userlogin as 1 and isAuto as false in the same commit as the wiped profile.
		editor.putInt("userlogin", 1);
		editor.putBoolean("isAuto", false);
		editor.commit();// 提交修改
	}

	// 显示用户信息头像和名称
	public void showUsernameHead() {
		// Reads name, nickname and avatar URL from "userinfo"; empty defaults apply when a key is
		// absent.
		SharedPreferences userPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		String username = userPreferences.getString("username", "");
		String nickname = userPreferences.getString("nickname", "");
		String url = userPreferences.getString("headurl", "");
		System.out.println("openidlenth==================>" + openid.length());
		System.out.println("headimaurl==================>" + url);
		// length() <= 4 is the same test as the < 5 used in saveandShowuserinfo and
		// onActivityResult.
		if (DeviceListActivity.weixinUser != null
				&& DeviceListActivity.weixinUser.length() <= 4) {
			user_name.setText(username);
			System.out.println("openid1==================>" + username);
		} else {
			user_name.setText(nickname);
			System.out.println("openid2==================>" + nickname);
		}
		// The avatar is loaded on every list refresh, even when the URL is empty.
		this.load(url, R.id.head_image, R.id.fuction_setting);
	}
}
