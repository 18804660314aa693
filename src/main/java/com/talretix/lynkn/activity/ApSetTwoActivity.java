/*
 * Walks the user through putting a device into access-point setup. It saves the phone's home
 * network name, password and BSSID, scans for nearby networks and offers those whose names contain
 * "elec-av" in a dialog. It then joins the chosen one as an open network and hands off to
 * ApserchedActivity. Control runs from the next button through getwifiInfo, a delayed scan read,
 * choseSsid, ssidListDialog and passwordDialog to setAp and addNetWork. The WifiManager in mWifi,
 * the scan arrays and the settingwifi, ssids and pwds fields are set by earlier steps and read by
 * later ones, and saved credentials live in the "swifi" preferences file.
 */
package com.talretix.lynkn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talretix.lynkn.R;
import com.talretix.lynkn.utils.CustomProgressDialog;
import com.talretix.lynkn.utils.WifiListAdapter;
import com.talretix.lynkn.widget.utils.ActionSheetDialog;
import com.talretix.lynkn.widget.utils.ActionSheetDialog.OnSheetItemClickListener;
import com.talretix.lynkn.widget.utils.ActionSheetDialog.SheetItemColor;
import com.talretix.lynkn.widget.utils.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ApSetTwoActivity extends Activity{
	private static final int REQUEST_ENABLE_BT = 3;
	private EditText ssid, ssidpassword;
	private LinearLayout next;
	private ImageView back;
	/**
	 * Set by initUI through getCurrentssid, and again by ConnectToAp, setAp and getwifiInfo;
	 * helpers that use it without fetching it, such as disConnectionWifi, addNetWork, IsExsits and
	 * startScan, rely on one of those having run first, which onCreate ensures.
	 */
	private WifiManager mWifi;
	private String cureentwifi = "";
	private CustomProgressDialog LoadingDlg;
	/**
	 * Filled by startScan and read again after the delay in getwifiInfo, before lookUpScan copies
	 * it.
	 */
	private List<ScanResult> mWifiList;
	/**
	 * Saved configurations captured by startScan; connectConfiguration indexes into it, so
	 * startScan must have run first.
	 */
	private List<WifiConfiguration> mWifiConfiguration;
	/**
	 * Milliseconds addNetWork waits after enabling the device network before moving on: 10 * 1000
	 * gives 10 seconds for the phone to associate.
	 */
	private final int DELAY_TIME = 10 * 1000;
	/**
	 * Local adapter MAC from getConnectionInfo, or the text "No Wifi Device" when the platform
	 * returns null.
	 */
	private String WifiMac;
	private WifiListAdapter adapter;
	private String uid;
	/**
	 * SSIDs from the delayed scan read, in scan order; choseSsid filters this array.
	 */
	private String[] wifilist;
	private ProgressDialog mLoadingDlg;
	/**
	 * Name of the device network picked in a dialog; addNetWork passes it minus its first five
	 * characters as "myuid". Every name ssidListDialog offers contains "elec-av" and so has at
	 * least seven characters.
	 */
	private String settingwifi = "";
	/**
	 * Candidate device names, rebuilt by choseSsid and listed by ssidListDialog and
	 * createWifiDialog.
	 */
	private List<String> ssidList = new ArrayList<String>();
	/**
	 * Home network name and password captured on the next click and kept until setAp runs after a
	 * device is picked; macAddrees holds the colon-free BSSID.
	 */
	private String ssids = "", pwds = "",macAddrees = "";
	/**
	 * Carries the delayed scan read so onDestroy can clear it.
	 */
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ap_two);
		initUI();
	}

	public void initUI() {
		ssid = (EditText) findViewById(R.id.ssid_wifiname);
		ssidpassword = (EditText) findViewById(R.id.ssid_password);
		next = (LinearLayout) findViewById(R.id.smartlink_next_ap);
		back = (ImageView) findViewById(R.id.smartlink_back);

		back.setOnClickListener(myOnClickListener);
		next.setOnClickListener(myOnClickListener);

		// Prefills the saved "swifi" name; the saved password is filled in only when the phone is
		// currently joined to that same network, compared after getCurrentssid strips the quotes.
		ssid.setText(getSsid());
		if(getCurrentssid().equals(getSsid())){
			ssidpassword.setText(getPwd());
		}

	}

	/**
	 * Calls ConnectToAp only when checkNullNumber reports both values non-empty; otherwise it
	 * shows the same empty-field toast as the next button.
	 */
	private void apLinkSet() {
		String wifiname = "";
		String wifipassword = ssidpassword.getText().toString();
		if (!checkNullNumber(wifiname) && !checkNullNumber(wifipassword)) {
			ConnectToAp(wifiname, wifipassword);
		} else {
			showToast(R.string.ssid_ssidpwd_null);
		}
	}

	/**
	 * 检查输入的内容是否空
	 */
	public boolean checkNullNumber(String number) {
		// True only for a zero-length string; a null argument throws because length() is called on
		// it.
		if (number.length() == 0) {
			return true;

		}
		return false;
	}

	/**
	 * 显示提示
	 */
	public void showToast(int text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();

	}

	OnClickListener myOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.smartlink_back:
				finish();
				// Applied right after finish so the closing screen leaves with the
				// right_in/right_out animation.
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
				break;
			case R.id.smartlink_next_ap:
				
				ssids = ssid.getText().toString();
				pwds = ssidpassword.getText().toString();
				
				System.out.println("ssids ================="+cureentwifi);
				
				// Both fields must be non-empty: name "Home" with an empty password shows the
				// toast and nothing is saved or scanned.
				if (ssids.length()!=0&&pwds.length()!=0) {
					// The BSSID is read now, while the phone is still on the home network, and
					// saved with the credentials so initUI can prefill them next time.
					macAddrees = getMacAddrees();
					
					setSsid(ssids, pwds,macAddrees);
					getwifiInfo();//设置smart模块ap网络
				} else {
					showToast(R.string.ssid_ssidpwd_null);
				}
				
				break;
			}

		}
	};

	/**
	 * Joins wifiname as a WPA network (type 3): turns Wi-Fi on if needed, drops the current
	 * network, then builds a configuration and hands it to addNetWork, which also starts the
	 * delayed hand-off.
	 */
	public void ConnectToAp(String wifiname, String wifipassword) {
		mWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!mWifi.isWifiEnabled()) {
			mWifi.setWifiEnabled(true);
			System.out.println("=====================>wifi 没有开启");
		} else {
			System.out.println("=====================>wifi 已经开启");
		}
		// 获取本地Mac
		WifiInfo wifiInfo = mWifi.getConnectionInfo();
		WifiMac = wifiInfo.getMacAddress();
		if (WifiMac == null) {
			WifiMac = "No Wifi Device";
		}
		// getNetworkId gives -1 when the phone is joined to no network, so only a real id is
		// disabled and disconnected.
		int ssidID = wifiInfo == null ? 0 : wifiInfo.getNetworkId();
		System.out.println("ssidID=======================" + ssidID);
		if (ssidID != -1)
			disConnectionWifi(ssidID);
		WifiConfiguration configuration = CreateWifiInfo(wifiname, wifipassword, 3);//连接无线网络
		if (configuration == null) {
			showToast(R.string.ap_ssid_add);
			System.out.println("configuration=======================is null");
		} else {
			System.out.println("configuration=======================is not null");
			addNetWork(configuration);

		}
	}

	/**
	 * disconnection
	 */
	public void disConnectionWifi(int netId) {
		// Disabling the id first stops the platform from picking that network again on its own;
		// disconnect then drops the live association.
		mWifi.disableNetwork(netId);
		mWifi.disconnect();
	}

	public void openWifi() {
		if (!mWifi.isWifiEnabled()) {
			mWifi.setWifiEnabled(true);
		}
	}

	public void closeWifi() {
		if (mWifi.isWifiEnabled()) {
			mWifi.setWifiEnabled(false);
		}
	}

	public int checkState() {
		return mWifi.getWifiState();
	}

	/**
	 * Registers the configuration and enables it with disableOthers true, so the phone tries only
	 * this network. On success it waits DELAY_TIME, then dismisses the progress dialog, opens
	 * ApserchedActivity and finishes. On failure it dismisses the dialog and toasts at once.
	 */
	public void addNetWork(WifiConfiguration configuration) {
		int wcgId = mWifi.addNetwork(configuration);
		boolean enabled = mWifi.enableNetwork(wcgId, true);
		if (enabled) {//配置成功
			System.out.println("配置成功==================");
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					dissprogressDialog();
					Intent intent = new Intent(ApSetTwoActivity.this,ApserchedActivity.class);
					Bundle bundle = new Bundle();
					System.out.println("mudui=============="
							+ settingwifi.substring(5, settingwifi.length()));
					// Worked example: settingwifi "elec-av12" gives "myuid" "av12", because the
					// first five characters "elec-" are dropped.
					bundle.putString("myuid", settingwifi.substring(5,
							settingwifi.length()));
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					finish();
				}
			}, DELAY_TIME);
		} else {                      //配置失败
			dissprogressDialog();
			System.out.println("配置失败==================");
			showToast(R.string.ap_ssid_add);
		}
	}

	/**
	 * Create Wifi Configuration
	 * @return wifiConfig
	 */
	public WifiConfiguration CreateWifiInfo(String SSID, String Password,
			int Type) {
		// Every allowed-set is cleared first, so only the bits chosen below for Type 1 (open), 2
		// (WEP) or 3 (WPA-PSK) are set; any other Type returns a configuration carrying only the
		// quoted SSID.
		WifiConfiguration config = new WifiConfiguration();
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		// Configurations take literal names in double quotes: elec-av12 is stored as "elec-av12"
		// with the quotes included.
		config.SSID = "\"" + SSID + "\"";
		System.out.println("ssid======================我的配置"+SSID);

		this.IsExsits(SSID);
		if (Type == 1) // WIFICIPHER_NOPASS
		{
			// Open network: key management NONE with an empty quoted key in slot 0.
			config.wepKeys[0] = "\"\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		}
		if (Type == 2) // WIFICIPHER_WEP
		{
			config.hiddenSSID = true;
			// Shared-key WEP: the password is quoted as a literal key in slot 0, which
			// wepTxKeyIndex selects.
			config.wepKeys[0] = "\"" + Password + "\"";
			config.allowedAuthAlgorithms
					.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.WEP40);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.WEP104);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		}
		if (Type == 3) // WIFICIPHER_WPA
		{
			System.out.println("wifiname=========================="+SSID);
			// WPA-PSK: the passphrase is quoted as literal text, and both TKIP and CCMP are
			// allowed as pairwise and group ciphers.
			config.preSharedKey = "\"" + Password + "\"";
			// With hiddenSSID set, the platform probes for the name directly, so a network that
			// doesn't broadcast can still be joined.
			config.hiddenSSID = true;
			config.allowedAuthAlgorithms
					.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.TKIP);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.CCMP);
			config.status = WifiConfiguration.Status.ENABLED;

		}
		return config;
	}

	private WifiConfiguration IsExsits(String SSID) {
		// Returns the first saved configuration whose quoted SSID equals the quoted argument, or
		// null if none matches.
		List<WifiConfiguration> existingConfigs = mWifi
				.getConfiguredNetworks();

		for (WifiConfiguration existingConfig : existingConfigs) {
			System.out.println("existingConfig==============" + existingConfig.SSID);
			System.out.println("existingConfig==============curentssid:\"" + SSID + "\"");

			if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
				System.out.println("sssssssssssssspeizhi");
				return existingConfig;
			}
		}
		return null;
	}

	public void showmyDialog(int text) {
		mLoadingDlg = ProgressDialog.show(ApSetTwoActivity.this, "", getString(text));
	}

	public void dissmyDialog() {
		if (mLoadingDlg != null) {
			mLoadingDlg.dismiss();
		}
	}

	public void showprogressDialog(int text) {
		// Each call builds a new dialog and overwrites LoadingDlg, so dissprogressDialog dismisses
		// only the latest one; getwifiInfo and setAp show it, and the delayed read and addNetWork
		// dismiss it.
		LoadingDlg = new CustomProgressDialog(ApSetTwoActivity.this, getResources().getString(text));
		LoadingDlg.setCanceledOnTouchOutside(false);
		LoadingDlg.show();
	}

	public void dissprogressDialog() {
		if (LoadingDlg != null) {
			LoadingDlg.dismiss();
		}
	}

	public void startScan() {
		// startScan only requests a scan, so results read right afterwards may predate it;
		// getwifiInfo reads them again after its delay.
		mWifi.startScan();
		// 得到扫描结果
		mWifiList = mWifi.getScanResults();
		// 得到配置好的网络连接
		mWifiConfiguration = mWifi.getConfiguredNetworks();
	}

	/**
	 * 得到网络列表
	 */
	public List<ScanResult> lookUpScan() {
		StringBuilder stringBuilder = new StringBuilder();
		// Returns a new list holding the same ScanResult objects as mWifiList, in order; mWifiList
		// must already be set.
		List<ScanResult> mywifilist = new ArrayList<ScanResult>();
		mywifilist.clear();
		for (int i = 0; i < mWifiList.size(); i++) {
			stringBuilder.append("Index_" + new Integer(i + 1).toString()
					+ ":");
			stringBuilder.append("/n");
			ScanResult ssid = mWifiList.get(i);
			mywifilist.add(ssid);
		}
		return mywifilist;
	}

	/**
	 * 保存wifi帐号和密码
	 */
	public void setWifi(String ssid, String pwd) {
		// Writes to the "wifi" file, which is separate from the "swifi" file that getSsid and
		// getPwd read.
		SharedPreferences userPreferences = getSharedPreferences("wifi",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = userPreferences.edit();
		editor.putString("ssid", ssid);
		editor.putString("pwd", pwd);
		editor.commit();
	}

	/**
	 * 清空smart模块wifi帐号和密码
	 */
	public void clearWifi(String ssid, String pwd) {
		// Blanks the "swifi" name and password and leaves wifi_ssidmac as it was.
		SharedPreferences userPreferences = getSharedPreferences("swifi",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = userPreferences.edit();
		editor.putString("wifi_ssid", "");
		editor.putString("wifi_ssidpwd", "");
		editor.commit();
	}

	/**
	 * 获取smart模块wifi帐号
	 */
	public String getSsid() {
		SharedPreferences userPreferences = getSharedPreferences("swifi",
				MODE_PRIVATE);
		// Returns the empty string when nothing has been saved.
		return userPreferences.getString("wifi_ssid", "");
	}

	public String getPwd() {
		SharedPreferences userPreferences = getSharedPreferences("swifi",
				MODE_PRIVATE);
		return userPreferences.getString("wifi_ssidpwd", "");
	}

	public String getCurrentssid() {
		// Besides reading, this also sets mWifi and turns Wi-Fi on if it is off, so initUI has
		// these effects.
		mWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!mWifi.isWifiEnabled()) {
			mWifi.setWifiEnabled(true);
			System.out.println("=====================>wifi 没有开启");
		} else {
			System.out.println("=====================>wifi 已经开启");
		}
		WifiInfo wifiInfo = mWifi.getConnectionInfo();
		String cureenssid = wifiInfo.getSSID();
		// getSSID gives the name in double quotes when it is valid UTF-8, so the first and last
		// characters are cut: "Home" in quotes becomes Home.
		int length = cureenssid.length();
		return cureenssid.substring(1, length - 1);
	}

	/**
	 * Joins the chosen device network in settingwifi as an open network (type 1). Like
	 * ConnectToAp, it first turns Wi-Fi on, reads the adapter MAC and drops the current network,
	 * then shows the adding dialog and goes through addNetWork.
	 */
	public void setAp(String wifiname, String wifipassword) {
		mWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!mWifi.isWifiEnabled()) {
			mWifi.setWifiEnabled(true);
			System.out.println("=====================>wifi 没有开启");
		} else {System.out.println("=====================>wifi 已经开启");}
		
		// 获取本地Mac
		WifiInfo wifiInfo = mWifi.getConnectionInfo();
		WifiMac = wifiInfo.getMacAddress();
		if (WifiMac == null) {
			WifiMac = "No Wifi Device";
		}
		
		int ssidID = wifiInfo == null ? 0 : wifiInfo.getNetworkId();
		System.out.println("ssidID=======================" + ssidID);
		if (ssidID != -1)
			disConnectionWifi(ssidID);
		System.out.println("settingwifi======================"
				+ settingwifi);
		WifiConfiguration configuration = CreateWifiInfo(settingwifi, "", 1);
		// An empty settingwifi means no device was chosen, so nothing is added and only the log
		// line runs.
		if (settingwifi.length() == 0) {
			System.out.println("==============没有可供配置的网络");
		} else if (configuration == null) {
			showToast(R.string.ap_ssid_add);
			System.out.println("configuration=======================is null");
		} else {
			System.out.println("configuration=======================is not null"+ settingwifi);
			showprogressDialog(R.string.ap_ssid_adding);
			addNetWork(configuration);
		}

	}

	private void choseSsid() {
		// Keeps names that contain "elec-av" anywhere, case-sensitively: from Home, elec-av12 and
		// ELEC-AV9 only elec-av12 stays. An empty result shows the no-device toast instead of the
		// dialog.
		List<String> needlsit = new ArrayList<String>();
		ssidList.clear();
		for (int i = 0; i < wifilist.length; i++) {//找出包含关键字“elec－av”的网络
			if (wifilist[i].contains("elec-av")) {
				System.out.println("===========================有需要配置的网络"
						+ wifilist[i]);
				needlsit.add(wifilist[i]);
				ssidList.add(wifilist[i]);
			}
		}
		if (ssidList.size() > 0) {
			ssidListDialog();

		} else {
			showToast(R.string.no_ap_dev_can_use);
		}
	}

	public void connectConfiguration(int index) {
		// 索引不小于配置好的网络数量时返回
		if (index >= mWifiConfiguration.size()) {
			return;
		}
		// 连接配置好的指定ID的网络
		mWifi.enableNetwork(mWifiConfiguration.get(index).networkId, true);
	}

	/**
	 * 保存wifi帐号和密码
	 */
	public void setSsid(String ssid, String pwd,String mac) {
		SharedPreferences userPreferences = getSharedPreferences("swifi",
				MODE_PRIVATE);
		// All three keys go out in one commit, which writes synchronously, so they are stored
		// before getwifiInfo starts scanning.
		SharedPreferences.Editor editor = userPreferences.edit();
		editor.putString("wifi_ssid", ssid);
		editor.putString("wifi_ssidpwd", pwd);
		editor.putString("wifi_ssidmac", mac);
		editor.commit();
	}

	MyAlertDialog dialog;
	int ssidcount = 0;
	private void ssidListDialog() {
		ActionSheetDialog dialog = new ActionSheetDialog(ApSetTwoActivity.this).builder();
		dialog.setTitle(getResources().getString(R.string.ap_dev_can_use));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		System.out.println("ssidcount=============="+ ssidcount);
		System.out.println("ssidcount==============ssidList"+ ssidList.size());
		// Reset so the loop starts at the first name, whatever an earlier call left in the field.
		ssidcount = 0;

		while (ssidcount < ssidList.size()) {
			// ssidname is a field and ends the loop holding the last name, so the listener must
			// read the per-item final copy rather than the field.
			ssidname = ssidList.get(ssidcount);
			// each item keeps its own network name
			final String itemName = ssidname;
			dialog.addSheetItem(ssidname, SheetItemColor.Blue,
					new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							passwordDialog(itemName);
						}
					});
			ssidcount++;
		}
		dialog.show();

	}
	
	String ssidname;
	private void createWifiDialog() {
		// The dialog is shown before its window gets the custom layout, because AlertDialog
		// installs its own content when shown and would replace a layout set earlier.
		AlertDialog dlg = new AlertDialog.Builder(ApSetTwoActivity.this).create();
		dlg.setCancelable(true);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.list);
		final ListView listView = (ListView) window.findViewById(R.id.wifi_dev_list);
		adapter = new WifiListAdapter(ApSetTwoActivity.this, ssidList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The name is read back from the row's dev_name view rather than by position in
				// ssidList.
				TextView ssidtext = (TextView) view.findViewById(R.id.dev_name);
				String ssid = ssidtext.getText().toString();
				System.out.println("ssid txt======================="+ ssid);
				 passwordDialog(ssid);
			}
		});
	}
	
	private void passwordDialog(final String ssid) {
		// The button labelled ok is wired as the negative button and starts setAp; the
		// cancel-labelled positive button only closes the dialog.
		dialog = new MyAlertDialog(this).builder()
				.setTitle(getResources().getString(R.string.ap_dev_can_use_ok))
				.setMsg(ssid)
				.setNegativeButton(getResources().getString(R.string.ok), new OnClickListener() {
					@Override
					public void onClick(View v) {

						// Set before setAp, which builds the configuration from this field rather
						// than from its arguments.
						settingwifi = ssid;
						setAp(ssids, pwds);
					}
				});
		dialog.setPositiveButton(getResources().getString(R.string.cancle), new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.show();
	}
	
	private void createpasswordDialog(final String ssid,final AlertDialog predlg) {
		final AlertDialog dlg = new AlertDialog.Builder(ApSetTwoActivity.this).create();
		dlg.setCancelable(true);
		dlg.show();
		// AlertDialog marks its window not focusable for input when it has no text field of its
		// own; clearing those flags after show lets the layout's EditText take focus.
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.passworddialog);
		Button ok = (Button) window.findViewById(R.id.dialog_ok);
		TextView textView = (TextView) window.findViewById(R.id.dg_title);
		textView.setText(getResources().getString(R.string.ap_dev_can_use_ok));
		final EditText password = (EditText) window.findViewById(R.id.password_dialog);
		// The field shows the network name, not a password, and is disabled so the name can't be
		// edited.
		password.setText(ssid);
		password.setEnabled(false);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the picker and this dialog are closed before joining, so neither remains
				// open while setAp runs.
				predlg.dismiss();
				dlg.dismiss();
				settingwifi = ssid;
				setAp(ssids, pwds);
			}
		});
		Button cancel = (Button) window.findViewById(R.id.dialog_cancle);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * The BSSID of the access point the phone is joined to, with colons removed:
	 * "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; "" while it is joined to none.
	 */
	public String getMacAddrees() {
		WifiManager wifiMan = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiMan.getConnectionInfo();

		macAddrees = info.getBSSID();
		//去掉“：”
		macAddrees = macAddrees == null ? "" : macAddrees.replace(":", "");
		System.out.println("macAddrees ============ " + macAddrees);
		
		
		return macAddrees;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the scan wait's list must not open on a closed screen
		handler.removeCallbacksAndMessages(null);
	}
	
	private void getwifiInfo(){
		
		// Shows the searching dialog, makes sure Wi-Fi is on and requests a scan, then waits 7000
		// ms on the handler field so onDestroy can cancel the wait.
		showprogressDialog(R.string.serching);
		mWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!mWifi.isWifiEnabled()) {
			mWifi.setWifiEnabled(true);
			System.out.println("=====================>wifi 没有开启");
		}else {System.out.println("=====================>wifi 已经开启");}
		
		// 获取本地Mac
		WifiInfo wifiInfo = mWifi.getConnectionInfo();
		WifiMac = wifiInfo.getMacAddress();
		if (WifiMac == null) {
			WifiMac = "No Wifi Device";
		}
		startScan();
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				// the scan has had time to finish: its results are fetched again for lookUpScan
				mWifiList = mWifi.getScanResults();
				List<ScanResult> myssid = lookUpScan();//获取wifi列表
				// Rebuilt at the exact size of this read, so names from an earlier scan don't
				// carry over.
				wifilist = new String[myssid.size()];
				for (int i = 0; i < myssid.size(); i++) {
					System.out.println("myssid:===" + myssid.get(i).SSID);
					wifilist[i] = myssid.get(i).SSID;;
				}
				dissprogressDialog();
				for (int j = 0; j < wifilist.length; j++) {
					System.out.println("wifilist.length================"+ wifilist[j]);
				}
				// An empty scan ends here with the toast; otherwise choseSsid filters the names.
				if (wifilist.length == 0) {
					showToast(R.string.no_ap_dev_can_use);
				} else {
						choseSsid();
				}
			}
		} , 7000);
	}

}
