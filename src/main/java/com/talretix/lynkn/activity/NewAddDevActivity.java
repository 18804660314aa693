/*
 * save validates the form, builds a JSON request and hands it to Function.connectServer. It then
 * polls Function on the main thread, first after 3 seconds and then every half second. A result
 * code of 1 writes the change to the local device table through DBService; any other code picks a
 * toast. A successful add also registers the uid with GlnkClient and opens DeviceListActivity.
 */
package com.talretix.lynkn.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talretix.lynkn.R;
import com.talretix.lynkn.data.UrlData;
import com.talretix.lynkn.db.DB;
import com.talretix.lynkn.db.DBService;
import com.talretix.lynkn.utils.CheckString;
import com.talretix.lynkn.utils.CodeCUtils;
import com.talretix.lynkn.utils.Function;

import glnk.client.GlnkClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加设备 / 编辑设备 ("style"=1): the device's uid ("mydid"; typed in only when "shou"), name,
 * user, password and channels. A device is added on the server, then to tb_device with its
 * server id in _reserve1; an edit ("myuid" = that server id) changes both.
 */
public class NewAddDevActivity extends Activity {
	private EditText uid, name, user, password, channels;
	private ProgressDialog mLoadingDlg;
	private boolean edit;
	/**
	 * Server id of the device being edited; it is read only when edit is true.
	 */
	private String myuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_add_dev);
		Intent intent = getIntent();
		edit = intent.getIntExtra("style", 0) == 1;
		myuid = intent.getStringExtra("myuid");
		uid = (EditText) findViewById(R.id.add_dev_uid);
		name = (EditText) findViewById(R.id.add_dev_name);
		user = (EditText) findViewById(R.id.add_dev_user);
		password = (EditText) findViewById(R.id.add_dev_pwd);
		channels = (EditText) findViewById(R.id.add_dev_channels);
		uid.setText(intent.getStringExtra("mydid"));
		// The uid can only be typed when the caller sets "shou"; otherwise it stays fixed to the
		// passed value.
		uid.setEnabled(intent.getBooleanExtra("shou", false));
		name.setText(intent.getStringExtra("mydevname"));
		user.setText(intent.getStringExtra("mydevuser"));
		password.setText(intent.getStringExtra("mydevpwd"));
		// Defaults to 1 channel when the caller passes no "mychannels".
		channels.setText("" + intent.getIntExtra("mychannels", 1));
		findViewById(R.id.add_dev_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.add_dev_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
		});
	}

	private void save() {
		final String devuid = uid.getText().toString().trim();
		String typedname = name.getText().toString().trim();
		// An empty name falls back to the uid, so the saved device always has a name.
		final String devname = typedname.length() == 0 ? devuid : typedname;
		final String devuser = user.getText().toString();
		final String devpwd = password.getText().toString();
		int number = 0;
		try {
			// Non-numeric input leaves number at 0, which the channel check rejects; for example,
			// "abc" gives 0 and shows add_dev_channels.
			number = Integer.parseInt(channels.getText().toString().trim());
		} catch (NumberFormatException e) {
		}
		final int devchannels = number;
		// The checks run in order and stop at the first failure: uid, user name, password, then a
		// channel count of at least 1.
		if (devuid.length() == 0) {
			showToast(R.string.add_dev_uid_null);
			return;
		} else if (!CheckString.checkDevuser(devuser)) {
			showToast(R.string.lllgal_dev_name);
			return;
		} else if (!CheckString.checkDevpwd(devpwd)) {
			showToast(R.string.lllgal_dev_password);
			return;
		} else if (devchannels < 1) {
			showToast(R.string.add_dev_channels);
			return;
		}
		// The account name saved in "userinfo" identifies the owner in the request.
		String ua = getSharedPreferences("userinfo", MODE_PRIVATE).getString("username", "");
		// {"ua":..., "dev":... or "did":..., "devname":..., "dname":..., "dpwd":..., "dchanums":...}
		String content = "{\"ua\":" + JSONObject.quote(ua)
				+ (edit ? ",\"did\":" + JSONObject.quote(myuid) : ",\"dev\":" + JSONObject.quote(devuid))
				+ ",\"devname\":" + JSONObject.quote(devname) + ",\"dname\":" + JSONObject.quote(devuser)
				+ ",\"dpwd\":" + JSONObject.quote(devpwd) + ",\"dchanums\":\"" + devchannels + "\""
				+ (edit ? "" : ",\"gwflag\":\"1\",\"pushflag\":\"1\"") + "}";
		// A new Function is made for each save, so its reply fields start out null and the poll
		// sees only this request's answer.
		final Function function = new Function();
		try {
			// Type 6 is read back with getEditDevice and type 7 with getAddDevice, the same
			// getters the poll uses.
			function.connectServer(edit ? UrlData.EDITDEVICE : UrlData.ADDDEVICE, content, edit ? 6 : 7);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mLoadingDlg = ProgressDialog.show(this, "", getString(edit ? R.string.dev_editing
				: R.string.adding));
		// The Runnable reposts itself every 500 ms until Function fills in a result. Function
		// stores "-1" when the request fails, so the poll ends once the request thread is done.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				String result = edit ? function.getEditDevice() : function.getAddDevice();
				if (result == null) { // the reply is not in yet
					new Handler().postDelayed(this, 500);
					return;
				}
				mLoadingDlg.dismiss();
				int fid = result == null ? 0 : CodeCUtils.stringToint(result);
				DBService db;
				if (edit) {
					switch (fid) {
					case 1:
						db = new DBService(NewAddDevActivity.this);
						// Each update statement gets one new value plus myuid, the server id that
						// the add path stores in the row's last column.
						db.executeSQL(DB.Device.update3, new Object[] { devname, myuid });
						db.executeSQL(DB.Device.update4, new Object[] { devuser, myuid });
						db.executeSQL(DB.Device.update5, new Object[] { devpwd, myuid });
						db.executeSQL(DB.Device.update6, new Object[] { devchannels, myuid });
						db.close();
						showToast(R.string.dev_edit_success);
						finish();
						break;
					case -1:
						showToast(R.string.dev_add_result01);
						break;
					case 4:
						showToast(R.string.dev_del_notfound);
						break;
					default:
						showToast(R.string.dev_edit_failed);
						break;
					}
					return;
				}
				switch (fid) {
				case 1:
					db = new DBService(NewAddDevActivity.this);
					// The server id from the reply goes in the last column, which later edits and
					// login syncs match on. The other columns start at fixed defaults.
					db.executeSQL(DB.Device.insert0, new Object[] { null, devname, devuid, "", 0,
							devuser, devpwd, devchannels, 0, 0, 0, 0, "", "", "",
							function.getAddDeviceid() });
					db.close();
					// The new uid is handed to GlnkClient here, as Function.saveDevices does for
					// devices that come in with a login reply.
					GlnkClient.getInstance().addGID(devuid);
					showToast(R.string.dev_add_sucess);
					startActivity(new Intent(NewAddDevActivity.this, DeviceListActivity.class));
					finish();
					break;
				case -1:
					showToast(R.string.dev_add_result01);
					break;
				case 2:
					showToast(R.string.dev_add_result03);
					break;
				case 3:
					showToast(R.string.dev_add_result04);
					break;
				case 4:
					showToast(R.string.dev_add_result05);
					break;
				case 5:
					showToast(R.string.dev_add_result06);
					break;
				case 6: // 设备已经存在
					showToast(R.string.dev_add_result07);
					break;
				case 7:
					showToast(R.string.dev_add_result08);
					break;
				default:
					showToast(R.string.dev_add_failed);
					break;
				}
			}
		}, 3000);
	}

	public void showToast(int text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
