/*
 * initUI reads the current network name from WifiManager and pre-fills the password from "swifi"
 * when the names match. The shared click listener either closes the screen, or saves the pair and
 * moves on to the search step.
 */
package com.talretix.lynkn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talretix.lynkn.R;

/**
 * Smart connection, first step: shows the phone's current Wi-Fi name and takes its password.
 * Both are kept in the "swifi" preferences (ApSetTwoActivity reads them there) and handed to
 * SmartLinkSerchActivity as "ssid" and "pwd".
 */
public class SmartLinkOneActivity extends Activity {
	private TextView ssid;
	private EditText ssidpassword;
	private Button next;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smartlink_one);
		initUI();
	}

	public void initUI() {
		ssid = (TextView) findViewById(R.id.smartlink_one_ssid);
		ssidpassword = (EditText) findViewById(R.id.smartlink_one_password);
		next = (Button) findViewById(R.id.smartlink_one_next);
		back = (ImageView) findViewById(R.id.smartlink_one_back);

		back.setOnClickListener(myOnClickListener);
		next.setOnClickListener(myOnClickListener);

		// The saved password is offered only for the network it was saved with.
		SharedPreferences userPreferences = getSharedPreferences("swifi", MODE_PRIVATE);
		String cureentwifi = getCurrentssid();
		ssid.setText(cureentwifi);
		// Any other network starts with an empty password field, so a password saved for one
		// network is never shown for another.
		if (cureentwifi.equals(userPreferences.getString("wifi_ssid", ""))) {
			ssidpassword.setText(userPreferences.getString("wifi_ssidpwd", ""));
		}
	}

	/**
	 * The name of the network the phone is on; getSSID() gives it in double quotes.
	 */
	public String getCurrentssid() {
		WifiManager mWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		String cureenssid = mWifi.getConnectionInfo().getSSID();
		// Only a quoted name is stripped, e.g. "\"Home\"" becomes "Home"; an unquoted value is
		// returned unchanged.
		if (cureenssid.startsWith("\"")) {
			cureenssid = cureenssid.substring(1, cureenssid.length() - 1);
		}
		return cureenssid;
	}

	OnClickListener myOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.smartlink_one_back:
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
				break;
			case R.id.smartlink_one_next:
				// The shown network name is saved and sent rather than a freshly read one, so it
				// matches what the user saw.
				String ssids = ssid.getText().toString();
				String pwds = ssidpassword.getText().toString();
				SharedPreferences.Editor editor = getSharedPreferences("swifi",
						MODE_PRIVATE).edit();
				editor.putString("wifi_ssid", ssids);
				editor.putString("wifi_ssidpwd", pwds);
				// commit writes synchronously, so a later screen reading "swifi" sees these
				// values.
				editor.commit();

				Intent intent = new Intent(SmartLinkOneActivity.this,
						SmartLinkSerchActivity.class);
				intent.putExtra("ssid", ssids);
				intent.putExtra("pwd", pwds);
				startActivity(intent);
				// This screen finishes before the next one starts, so backing out of the search
				// step does not return here.
				finish();
				// Forward moves use the push-left animations, while backing out uses
				// right-in/right-out.
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			}
		}
	};
}
