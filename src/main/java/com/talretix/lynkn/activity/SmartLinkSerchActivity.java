/*
 * Runs the smart-link device search. The SSID and password from the starting intent go to the
 * native IoTManagerNative smart connection, and the UDP probe in SmarlinkBroadCast starts
 * alongside it. A timer polls the probe's uid every three seconds and posts each new value to a
 * main-thread handler, which appends it to the device list. A 90-second delayed runnable ends the
 * search and, if nothing answered, offers a fallback to AP setup. The stop button, back on the
 * loading dialog, onDestroy and that timeout all run the same stop sequence: stop the native
 * connection, stop the probe, cancel the timer and drop the pending timeout.
 */
package com.talretix.lynkn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talretix.lynkn.R;
import com.talretix.lynkn.utils.CustomProgressDialog;
import com.talretix.lynkn.utils.RoundProgressBar;
import com.talretix.lynkn.utils.SerChedDevAdpter;
import com.talretix.lynkn.widget.utils.MyAlertDialog;
import com.mediatek.elian.ElianNative;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import mediatek.android.IoTManager.IoTManagerNative;

public class SmartLinkSerchActivity extends Activity {

	/**
	 * Search length in milliseconds; 90000 ms is 90 s, which matches the progress bar's 90
	 * one-second steps.
	 */
	private final int DELAY_TIME = 90000;
	private String ssid = "";
	private String pwd = "";
	private ListView listView = null;
	private SerChedDevAdpter adapter = null;
	private ArrayList<HashMap<String, Object>> list = null;

	private ImageView back;

	private RoundProgressBar mRoundProgressBar1;

	private TextView stop;

	private Timer timer;

	/**
	 * Latest uid read from the probe, written on the timer thread.
	 */
	private String serchedUID = "";

	private String myuid = "";

	/**
	 * Last uid posted to the handler, so a uid is posted only when it differs from the previous
	 * poll.
	 */
	private String tempuid = "";

	private SmarlinkBroadCast lanSearch;

	private IoTManagerNative ioTManagerNative;

	private ElianNative elian;

	private String ip = "";

	private String macAddrees = "";

	/* Loading dialog */
	private CustomProgressDialog LoadingDlg;

	private Handler threadHandler = null;

	private int progress = 0;

	/**
	 * Keeps the progress thread running; it is cleared by the stop button, onDestroy, a timeout
	 * with no answer, or the count reaching 90.
	 */
	private boolean isrun = true;

	private boolean isgoon = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smarlink_serch_device);
		
		initUI();
		initLib();

		// The starting intent must carry extras; without an "ssid" value, serchDevice fails at
		// toCharArray.
		ssid = getIntent().getExtras().getString("ssid");
		pwd = getIntent().getExtras().getString("pwd");
		System.out.println("==================ssid:" + ssid);
		serchDevice();

		// The first poll runs after 3 s, then every 3 s.
		timer = new Timer();
		timer.schedule(task, 3000, 3000);
		
		// Must be assigned before showProcess, whose thread updates this bar.
		mRoundProgressBar1 = (RoundProgressBar) findViewById(R.id.smart_roundProgressBar1);
		showProcess();
		getMacAddrees();
	}

	private void initUI() {
		back = (ImageView) findViewById(R.id.smarlink_serched_back);
		listView = (ListView) findViewById(R.id.serche_smartlink_list);
		stop = (TextView) findViewById(R.id.smart_stop);

		list = new ArrayList<HashMap<String, Object>>();
		adapter = new SerChedDevAdpter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(ListClickListener);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		stop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Clearing isrun lets the progress thread leave its loop; the remaining calls stop
				// both senders and cancel the poll and the 90 s timeout.
				isrun=false;
				ioTManagerNative.StopSmartConnection();
				lanSearch.stopsend();

				timer.cancel();
				task.cancel();
				threadHandler.removeCallbacks(runnable);
			}
		});
		
	}

	private void initLib() {
		// If the native library fails to load, the user gets a toast but setup continues.
		boolean result = IoTManagerNative.LoadLib();
		if (!result) {
			
			showToast(R.string.elianjni_err);
		}

		lanSearch = new SmarlinkBroadCast();
		ioTManagerNative = new IoTManagerNative();
		if (ioTManagerNative == null) {
			System.out.println("ioTManagerNative is null =====================");
		}

	}

	private void serchDevice() {

		// The smart connection must be initialised before StartSmartConnection.
		ioTManagerNative.InitSmartConnection();
		byte authMode = 9;

		System.out.println("ip================" + getIp());
		char sendssid[] = ssid.toCharArray();
		int res = ioTManagerNative.StartSmartConnection(
				getMacAddrees() + " " + getIp(), pwd + " " + 54321, sendssid,
				"FF:FF:FF:FF:FF:FF", authMode);

		System.out.println("res===================" + res);

		lanSearch.startSend();

		// Created on the main thread during onCreate, so the timeout runnable runs there too,
		// where apDialog can show a dialog.
		threadHandler = new Handler();
		threadHandler.postDelayed(runnable, DELAY_TIME);

	}

	public void showprogressDialog(int text) {

		LoadingDlg = new CustomProgressDialog(this, getResources().getString(
				text));
		LoadingDlg.setCanceledOnTouchOutside(false);

		LoadingDlg.show();
		// Back stops the search, and returning false leaves the key to the dialog's default
		// handling.
		LoadingDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {

					ioTManagerNative.StopSmartConnection();
					lanSearch.stopsend();

					timer.cancel();
					task.cancel();
					threadHandler.removeCallbacks(runnable);
					System.out.println("======================cancle");
				}
				return false;
			}
		});
	}

	public void dissprogressDialog() {
		if (LoadingDlg != null) {
			LoadingDlg.dismiss();
		}
	}
	
	public void showToast(int text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ioTManagerNative.StopSmartConnection();
		lanSearch.stopsend();

		timer.cancel();
		task.cancel();
		
		threadHandler.removeCallbacks(runnable);
		LoadingDlg = null;
		isrun=false;
	}

	/**
	 * Runs on the Timer's own thread, so it hands results to the handler instead of touching the
	 * list or adapter.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {

			serchedUID = SmarlinkBroadCast.getUID();
			System.out
					.println("serchedUID=========================" + serchedUID);

			if (serchedUID != null) {

				// With tempuid "", a poll of "" posts nothing; a poll of "X" posts "X" once, and
				// later polls of "X" post nothing more.
				if (!serchedUID.equals(tempuid)) {
					Message message = new Message();
					message.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("uid", serchedUID);
					message.setData(bundle);
					handler.sendMessage(message);
					tempuid = serchedUID;
				} else {
					tempuid = serchedUID;
				}
			}

		}
	};

	/**
	 * Runs on the main thread; message 1 carries a uid, which is added as a row before the list
	 * view is refreshed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String uid = msg.getData().getString("uid");
				System.out
						.println("===========================UID:" + uid);
				inserDevice(uid);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

		};
	};

	/**
	 * Reads the uid back from the tapped row's dev_name text and opens NewAddDevActivity with it
	 * and fixed extras. finish then ends this search, and onDestroy stops it.
	 */
	private AdapterView.OnItemClickListener ListClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			System.out.println("------------------------>开始添加设备" + position);
			TextView text = (TextView) view.findViewById(R.id.dev_name);
			myuid = text.getText().toString();
			System.out.println("-------------------------->str:" + myuid);
			Intent intent = new Intent(SmartLinkSerchActivity.this,
					NewAddDevActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("mydid", myuid);
			bundle.putInt("style", 0);
			bundle.putBoolean("shou", false);
			bundle.putInt("mychannels", 1);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	};

	/**
	 * No duplicate check is made here, so uids polled as A, then B, then A again give three rows.
	 */
	public void inserDevice(String gid) {
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("gid", gid);
		System.out.println("gid ------------ >" + gid);
		list.add(m);
	}

	/**
	 * Fires after DELAY_TIME and ends the search; the fallback dialog appears, and the progress
	 * thread stops, only when no uid was ever seen.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {

			ioTManagerNative.StopSmartConnection();
			lanSearch.stopsend();

			timer.cancel();
			task.cancel();

			if (serchedUID.length() == 0) {
				System.out.println("=====================>>>>>>>>>>");
				apDialog();
				isrun=false;

			}

		}
	};

	/**
	 * "Next" opens ApSetTwoActivity and closes this screen; the cancel listener has an empty body.
	 */
	private void apDialog() {
		MyAlertDialog dialog = new MyAlertDialog(this)
				.builder()
				.setTitle(
						getResources().getString(
								R.string.smartlink_setting_fail_title))
				.setMsg(
						getResources().getString(
								R.string.smartlink_setting_fail_message))
				.setNegativeButton(
						getResources().getString(R.string.smartlink_next),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										SmartLinkSerchActivity.this,
										ApSetTwoActivity.class);
								startActivity(intent);
								finish();

							}
						});
		dialog.setPositiveButton(getResources().getString(R.string.cancle),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		dialog.show();

	}

	private void createpasswordDialog() {

		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// Showing a dialog from an activity that is finishing can throw, so nothing is shown in
		// that case.
		if (!isFinishing()) {
			dlg.setCancelable(true);
			dlg.show();

			Window window = dlg.getWindow();
			// Set after show, so the AlertDialog's own layout, installed when it is shown, does
			// not replace this one.
			window.setContentView(R.layout.passworddialog);

			Button ok = (Button) window.findViewById(R.id.dialog_ok);

			TextView textView = (TextView) window.findViewById(R.id.dg_title);
			textView.setText(getResources().getString(
					R.string.smartlink_setting_fail_title));

			EditText password = (EditText) window
					.findViewById(R.id.password_dialog);
			password.setText(getResources().getString(
					R.string.smartlink_setting_fail_message));
			// Disabled so the field serves as a read-only message.
			password.setEnabled(false);
			ok.setText(getResources().getString(R.string.smartlink_next));
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
					System.out.println("=====================>smartlink null");
					Intent intent = new Intent(SmartLinkSerchActivity.this,
							ApSetTwoActivity.class);
					startActivity(intent);
					finish();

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
	}

	public String getIp() {
		WifiManager wifiMan = (WifiManager) this
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiMan.getConnectionInfo();

		int ipAddress = info.getIpAddress();

		if (ipAddress != 0) {
			String ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF)
					+ "." + ((ipAddress >> 16) & 0xFF) + "."
					+ (ipAddress >> 24 & 0xFF);
			this.ip = ip;
		}

		return ip;

	}

	public String getMacAddrees() {
		
		WifiManager wifiMan = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info=wifiMan.getConnectionInfo();
		// BSSID is the MAC address of the joined access point, not this phone's own.
		macAddrees=info.getBSSID();
		// "a1:b2:c3:d4:e5:f6" becomes "a1b2c3d4e5f6"; "" while joined to no access point.
		macAddrees=macAddrees==null?"":macAddrees.replace(":", "");
		System.out.println("macAddrees ============ "+macAddrees);
		return macAddrees;
	}
	
	/**
	 * A background thread raises the bar by one each second, so 90 steps take about as long as
	 * DELAY_TIME. At 90 it resets progress to 0 and ends.
	 */
	public void showProcess(){
	    new Thread(new Runnable() {  
	        public void run() {  
	        	    while(isrun){    
	        	        if(progress!=90){
	        	           progress++;  
	        	           System.out.println(progress);
	        	           mRoundProgressBar1.setProgress(progress);  
	        	           try {
							Thread.sleep(1000);
	        	           } catch (InterruptedException e) {
							e.printStackTrace();
	        	           }  
	        	        } else{  
	        	           isrun = false;  
	        	           progress = 0;  
	        	         }  
	        	     }  
	        	}  
	       }).start();  
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back returns to SmartLinkOneActivity with a right slide; finish then leads to onDestroy,
		// which stops the search.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			
			Intent intent= new Intent(SmartLinkSerchActivity.this,SmartLinkOneActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}

		return super.onKeyDown(keyCode, event);
		
		
	}
}
