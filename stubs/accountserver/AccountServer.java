/*
 * Stand-in for the account server behind com.talretix.lynkn.data.UrlData. It keeps accounts and
 * each account's devices in memory and answers reg.php, sign.php, sign3.php, quit.php,
 * getpwd_m.php, devadd.php, devedit.php and devdel.php over HTTPS. Requests and replies are JSON
 * sent as CodeCUtils.encode text; every reply has a "result" code as the app's screens read it.
 */
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.talretix.lynkn.utils.CodeCUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountServer {

	private static class Device {
		String did, dev, devname, dname, dpwd, dchanums;
	}

	private static class Account {
		String ua, pwd, rid, openid = "", nickname, sex = "", country = "", province = "",
				city = "", headimgurl = "";
		boolean online;
		List<Device> devices = new ArrayList<Device>();
	}

	private static final Map<String, Account> accounts = new HashMap<String, Account>();
	private static int nextId = 1;
	private static boolean started;

	/** Serves at args[0] or the lynkn.host setting (host:port) until the process is stopped. */
	public static void main(String[] args) throws IOException {
		String hostPort = args.length > 0 ? args[0] : System.getProperty("lynkn.host", "127.0.0.1:18080");
		System.out.println((start(hostPort) ? "Account server stand-in at " : "Already bound: ") + hostPort);
	}

	/**
	 * Starts serving at hostPort once; false when it was not started here. An address already
	 * bound (by this server loaded through another class loader) is taken as the server running.
	 */
	public static synchronized boolean start(String hostPort) throws IOException {
		if (started) {
			return false;
		}
		int colon = hostPort.lastIndexOf(':');
		HttpsServer server;
		try {
			server = HttpsServer.create(new InetSocketAddress(hostPort.substring(0, colon),
					Integer.parseInt(hostPort.substring(colon + 1))), 0);
		} catch (BindException e) {
			started = true;
			return false;
		}
		// TLS with the key store that javax.net.ssl.keyStore names (the pom makes one for 127.0.0.1)
		try {
			server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				byte[] out;
				try {
					String body = new String(exchange.getRequestBody().readAllBytes(), "utf-8");
					JSONObject reply = answer(path.substring(path.lastIndexOf('/') + 1),
							new JSONObject(CodeCUtils.decode(body)));
					out = CodeCUtils.encode(reply.toString()).getBytes("utf-8");
				} catch (Exception e) {
					out = new byte[0];
				}
				exchange.sendResponseHeaders(out.length > 0 ? 200 : 400, out.length > 0 ? out.length : -1);
				OutputStream body = exchange.getResponseBody();
				body.write(out);
				body.close();
			}
		});
		server.start();
		started = true;
		return true;
	}

	private static synchronized JSONObject answer(String page, JSONObject req) throws JSONException {
		JSONObject reply = new JSONObject();
		String ua = req.optString("ua");
		Account account = accounts.get(ua);
		String result;
		if (page.equals("reg.php")) {
			// 1 registered, 2 the phone number already has an account, 3 missing fields
			if (ua.isEmpty() || req.optString("up").isEmpty()) {
				result = "3";
			} else if (account != null) {
				result = "2";
			} else {
				account = new Account();
				account.ua = ua;
				account.nickname = ua;
				account.pwd = req.getString("up");
				account.rid = "" + nextId++;
				accounts.put(ua, account);
				result = "1";
			}
		} else if (page.equals("sign.php")) {
			// 1 logged in, 4 already online, 2 wrong password or no such account, 3 missing fields
			if (ua.isEmpty() || req.optString("up").isEmpty()) {
				result = "3";
			} else if (account == null || !account.pwd.equals(req.getString("up"))) {
				result = "2";
			} else {
				result = signIn(account, reply);
			}
		} else if (page.equals("sign3.php")) {
			// WeChat: the account named by the openid, made on its first login
			JSONObject info = req.optJSONObject("userinfo");
			String openid = info == null ? "" : info.optString("openid");
			if (openid.isEmpty()) {
				result = "3";
			} else {
				account = accounts.get(openid);
				if (account == null) {
					account = new Account();
					account.ua = account.openid = account.pwd = openid;
					account.rid = "" + nextId++;
					accounts.put(openid, account);
				}
				account.nickname = info.optString("nickname");
				account.sex = info.optString("sex");
				account.country = info.optString("country");
				account.province = info.optString("province");
				account.city = info.optString("city");
				account.headimgurl = info.optString("headimgurl");
				reply.put("ua", openid);
				result = signIn(account, reply);
			}
		} else if (page.equals("quit.php")) {
			// 1 logged out, 2 no such account, 3 missing fields, 4 not logged in
			result = ua.isEmpty() ? "3" : account == null ? "2" : !account.online ? "4" : "1";
			if (result.equals("1")) {
				account.online = false;
			}
		} else if (page.equals("getpwd_m.php")) {
			// 1 with the account's password, 2 no such account, 3 missing fields
			result = ua.isEmpty() ? "3" : account == null ? "2" : "1";
			if (result.equals("1")) {
				reply.put("pwd", account.pwd);
			}
		} else if (page.equals("devadd.php")) {
			// 1 with the new device's server id, 3 missing fields, 4 not logged in, 6 the account
			// already has that uid
			String dev = req.optString("dev");
			if (ua.isEmpty() || dev.isEmpty()) {
				result = "3";
			} else if (account == null || !account.online) {
				result = "4";
			} else if (find(account, "dev", dev) != null) {
				result = "6";
			} else {
				Device device = new Device();
				device.did = "" + nextId++;
				device.dev = dev;
				device.devname = req.optString("devname", dev);
				device.dname = req.optString("dname");
				device.dpwd = req.optString("dpwd");
				device.dchanums = req.optString("dchanums", "1");
				account.devices.add(device);
				reply.put("did", device.did);
				result = "1";
			}
		} else if (page.equals("devedit.php")) {
			// 1 changed, 2 no such account, 3 missing fields, 4 no such device
			Device device = account == null ? null : find(account, "did", req.optString("did"));
			result = ua.isEmpty() || req.optString("did").isEmpty() ? "3"
					: account == null ? "2" : device == null ? "4" : "1";
			if (result.equals("1")) {
				device.devname = req.optString("devname", device.devname);
				device.dname = req.optString("dname", device.dname);
				device.dpwd = req.optString("dpwd", device.dpwd);
				device.dchanums = req.optString("dchanums", device.dchanums);
			}
		} else if (page.equals("devdel.php")) {
			// 1 deleted, 2 no such account, 3 missing fields, 4 no such device
			Device device = account == null ? null : find(account, "dev", req.optString("devno"));
			result = ua.isEmpty() || req.optString("devno").isEmpty() ? "3"
					: account == null ? "2" : device == null ? "4" : "1";
			if (result.equals("1")) {
				account.devices.remove(device);
			}
		} else {
			throw new JSONException("no page " + page);
		}
		return reply.put("result", result);
	}

	// Logs the account in: 1, or 4 when it already was. The reply carries its userinfo and devices.
	private static String signIn(Account account, JSONObject reply) throws JSONException {
		String result = account.online ? "4" : "1";
		account.online = true;
		reply.put("userinfo", new JSONObject().put("rid", account.rid).put("userid", account.ua)
				.put("userpwd", account.pwd).put("openid", account.openid)
				.put("nickname", account.nickname).put("sex", account.sex)
				.put("country", account.country).put("province", account.province)
				.put("city", account.city).put("headimgurl", account.headimgurl));
		JSONArray list = new JSONArray();
		for (Device device : account.devices) {
			list.put(new JSONObject().put("did", device.did).put("dev", device.dev)
					.put("devname", device.devname).put("dname", device.dname)
					.put("dpwd", device.dpwd).put("dchanums", device.dchanums));
		}
		reply.put("devlist", list);
		return result;
	}

	private static Device find(Account account, String field, String value) {
		for (Device device : account.devices) {
			if (value.equals(field.equals("dev") ? device.dev : device.did)) {
				return device;
			}
		}
		return null;
	}
}
