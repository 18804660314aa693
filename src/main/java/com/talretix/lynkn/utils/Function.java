/*
 * Each request thread encodes the body with CodeCUtils, posts it, decodes the reply and parses it
 * as JSON. It then stores "result" in the field for the request type. Callers poll that getter
 * from the main thread. The whole reply is kept in reply for the id, password and user getters.
 * Fields are only ever set, never cleared, so a reused instance keeps its earlier results.
 */
package com.talretix.lynkn.utils;

import com.talretix.lynkn.db.DB;
import com.talretix.lynkn.db.DBService;

import glnk.client.GlnkClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Talks to the account server (UrlData). connectServer posts the request from a thread of its own;
// the getters of the request's type give null until the reply is in, then the reply's result
// code, or "-1" when no reply could be had.
public class Function {
	/**
	 * volatile so a value written by the request thread is seen by the main thread's polling
	 * without locking.
	 */
	private volatile String register, loginresult, weixinlogin, logoutresult, dev_delete,
			editDevice, addDevice, findpassword, firstLogin;
	/**
	 * Starts as an empty object, so the reply getters give empty strings before any reply arrives.
	 */
	private volatile JSONObject reply = new JSONObject();
	/**
	 * Filled by saveDevices on the request thread and returned as is by getLoginlist.
	 */
	private ArrayList<HashMap<String, Object>> loginlist = new ArrayList<HashMap<String, Object>>();

	/**
	 * Posts CodeCUtils.encode(content) to url.
	 * 
	 * @param type
	 *            1 register, 2 login, 3 WeChat login, 4 logout, 5 device delete, 6 device edit,
	 *            7 device add, 8 find password, 12 login from the login screen
	 */
	public void connectServer(final String url, final String content, final int type)
			throws JSONException {
		new Thread(new Runnable() {
			public void run() {
				// Stays "-1" if posting, decoding, parsing or saving devices throws, or if the
				// reply has no "result". A caller polling a listed type therefore always gets an
				// answer.
				String result = "-1";
				try {
					JSONObject json = new JSONObject(CodeCUtils.decode(post(url,
							CodeCUtils.encode(content))));
					// a login reply carries the account's devices
					if (json.has("devlist")) {
						// Devices are saved before reply and the result are set, so the table is
						// already updated when a caller sees the result.
						saveDevices(json.getJSONArray("devlist"));
					}
					reply = json;
					result = json.getString("result");
				} catch (Exception e) {
					e.printStackTrace();
				}
				switch (type) {
				case 1:
					register = result;
					break;
				case 2:
					loginresult = result;
					break;
				case 3:
					weixinlogin = result;
					break;
				case 4:
					logoutresult = result;
					break;
				case 5:
					dev_delete = result;
					break;
				case 6:
					editDevice = result;
					break;
				case 7:
					addDevice = result;
					break;
				case 8:
					findpassword = result;
					break;
				case 12:
					firstLogin = result;
					break;
				}
			}
		}, "Function").start();
	}

	private static String post(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting and each read are limited to 3 seconds; a timeout throws and ends up as "-1".
		conn.setConnectTimeout(3000);
		conn.setReadTimeout(3000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("utf-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) > 0) {
			text.write(buf, 0, n);
		}
		in.close();
		conn.disconnect();
		return text.toString("utf-8");
	}

	// The account's devices go to tb_device, the server id in _reserve1; a device already
	// there keeps its status.
	private void saveDevices(JSONArray devs) throws JSONException {
		DBService db = new DBService(ContextUtils.getContextUtils());
		for (int i = 0; i < devs.length(); i++) {
			JSONObject dev = devs.getJSONObject(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(DB.Device.reserve1, dev.getString("did"));
			map.put(DB.Device.gid, dev.getString("dev"));
			map.put(DB.Device.name, dev.getString("devname"));
			map.put(DB.Device.username, dev.getString("dname"));
			map.put(DB.Device.passwd, dev.getString("dpwd"));
			map.put(DB.Device.channels, dev.getInt("dchanums"));
			loginlist.add(map);
			// The old row is read before it is removed so its status carries into the new row; a
			// device new to the table gets status 0.
			HashMap<String, Object> old = db.queryDevice(DB.Device.select3,
					new String[] { dev.getString("dev") });
			// The row for this uid is replaced rather than updated.
			db.executeSQL(DB.Device.delete1, new Object[] { dev.getString("dev") });
			db.executeSQL(DB.Device.insert0, new Object[] { null,
					map.get(DB.Device.name), map.get(DB.Device.gid), "", 0,
					map.get(DB.Device.username), map.get(DB.Device.passwd),
					map.get(DB.Device.channels), 0, 0, 0,
					old == null ? 0 : old.get(DB.Device.status), "", "", "",
					map.get(DB.Device.reserve1) });
			GlnkClient.getInstance().addGID(dev.getString("dev"));
		}
		db.close();
	}

	private String userinfo(String name) {
		// optJSONObject gives null when the reply has no "userinfo" object, for example before any
		// reply, and every user field then reads as empty.
		JSONObject info = reply.optJSONObject("userinfo");
		return info == null ? "" : info.optString(name);
	}

	public String getRegister() {
		return register;
	}

	public String getLoginresult() {
		return loginresult;
	}

	public String getfirstLogin() {
		return firstLogin;
	}

	public ArrayList<HashMap<String, Object>> getLoginlist() {
		return loginlist;
	}

	public String getWeixinlogin() {
		return weixinlogin;
	}

	public String getWeixinloginUa() {
		return reply.optString("ua");
	}

	public String getLogoutresult() {
		return logoutresult;
	}

	public String getDev_delete() {
		return dev_delete;
	}

	public String getEditDevice() {
		return editDevice;
	}

	public String getAddDevice() {
		return addDevice;
	}

	// the server id of an added device
	public String getAddDeviceid() {
		// Empty when the reply has no "did", and NewAddDevActivity would then store that empty
		// value as the server id.
		return reply.optString("did");
	}

	public String getFindpassword() {
		return findpassword;
	}

	public String getFindpasswordPwd() {
		// reply holds whichever request finished last, so this is only meaningful after a
		// find-password reply.
		return reply.optString("pwd");
	}

	public String getUserinforid() {
		return userinfo("rid");
	}

	public String getUserinfouserid() {
		return userinfo("userid");
	}

	public String getUserinfouserpwd() {
		return userinfo("userpwd");
	}

	public String getUserinfoopenid() {
		return userinfo("openid");
	}

	public String getUserinfonickname() {
		return userinfo("nickname");
	}

	public String getUserinfosex() {
		return userinfo("sex");
	}

	public String getUserinfocountry() {
		return userinfo("country");
	}

	public String getUserinfoprovince() {
		return userinfo("province");
	}

	public String getUserinfocity() {
		return userinfo("city");
	}

	public String getUserinfoheadimgurl() {
		return userinfo("headimgurl");
	}
}
