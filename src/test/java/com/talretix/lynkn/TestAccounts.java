/*
 * Shared helpers for tests that need the account server: starting it, registering accounts through
 * direct HTTP posts, and logging in through the real MainActivity. newAccount registers, logs in,
 * adds the devices and logs out again by posting to the server. openDeviceList then types the
 * account into MainActivity and builds DeviceListActivity from the intent it started. post encodes
 * and decodes with CodeCUtils, and keeps the last parsed reply in the static reply field.
 */
package com.talretix.lynkn;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import accountserver.AccountServer;

import com.talretix.lynkn.activity.DeviceListActivity;
import com.talretix.lynkn.activity.MainActivity;
import com.talretix.lynkn.data.UrlData;
import com.talretix.lynkn.utils.CodeCUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Shared test helper: the account-server stand-in, fresh accounts and a logged-in device list. */
public class TestAccounts {
	/**
	 * Every account made here gets this password, and openDeviceList types it into the login form.
	 */
	static final String PASSWORD = "123456";

	/** Starts the account-server stand-in at lynkn.host (once per JVM). */
	public static void startServer() throws Exception {
		AccountServer.start(System.getProperty("lynkn.host"));
	}

	/**
	 * Registers a fresh phone-number account (password "123456") holding the given devices, rows
	 * of {uid, name, user, password, channels}, and returns its phone number.
	 */
	public static String newAccount(String[][] devices) throws Exception {
		startServer();
		String phone, account;
		do {
			// 100000000 plus at most 899999998 keeps the suffix at nine digits; a number the
			// server refuses (a result other than 1) just loops to a new random number.
			phone = "13" + (100000000 + (long) (Math.random() * 899999999));
			account = "\"ua\":\"" + phone + "\"";
		} while (!post(UrlData.REGISTER, account + ",\"up\":\"" + PASSWORD + "\"").equals("1"));
		// Devices are added under a logged-in account, and the logout at the end leaves the
		// account free for the UI login.
		post(UrlData.LOGIN, account + ",\"up\":\"" + PASSWORD + "\"");
		for (String[] d : devices) {
			// Each row's five fields map in order to dev, devname, dname, dpwd and dchanums.
			post(UrlData.ADDDEVICE, account + ",\"dev\":\"" + d[0] + "\",\"devname\":\"" + d[1]
					+ "\",\"dname\":\"" + d[2] + "\",\"dpwd\":\"" + d[3] + "\",\"dchanums\":\"" + d[4] + "\"");
		}
		post(UrlData.LOGOUT, account);
		return phone;
	}

	/** Logs the account in on MainActivity and returns the device list it opens, its posts run. */
	public static DeviceListActivity openDeviceList(String phone) throws Exception {
		startServer();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.edit_username)).setText(phone);
		((EditText) main.findViewById(R.id.edit_password)).setText(PASSWORD);
		main.findViewById(R.id.login).performClick();
		// Three seconds for the login reply before reading the intent MainActivity started.
		idle(3);
		Intent next = shadowOf(main).getNextStartedActivity();
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, next).setup().get();
		idle(7); // login_check: log out, log in again
		return list;
	}

	/**
	 * Advances the main looper by seconds in half-second steps, each after the replies that
	 * utils.Function threads (named "Function") are waiting for have come in.
	 */
	static void idle(int seconds) throws InterruptedException {
		// seconds times 2 steps of 500 ms: idle(3) advances 3 s of looper time in six steps. Each
		// step first waits up to 10 s of real time while any thread named Function is alive, so
		// what those threads post is queued before the looper runs.
		for (int i = 0; i < seconds * 2; i++) {
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
					.anyMatch(t -> t.getName().equals("Function"))) {
				Thread.sleep(10);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	/** Posts {fields} to the server as the app does; returns the reply's result, keeps the reply. */
	static String post(String url, String fields) throws Exception {
		// The braced JSON text is encoded with CodeCUtils and sent as UTF-8; the reply is decoded
		// the same way before parsing, and getInputStream throws on an HTTP error status.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(CodeCUtils.encode("{" + fields + "}").getBytes("utf-8"));
		}
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			in.transferTo(text);
			reply = new JSONObject(CodeCUtils.decode(text.toString("utf-8")));
		}
		// getString throws JSONException if the reply has no result field.
		return reply.getString("result");
	}

	/**
	 * Overwritten by every post; it holds the reply of the most recent call.
	 */
	static JSONObject reply;
}
