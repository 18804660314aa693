/*
 * Exercises MainActivity, SignActivity and the device list's quit under Robolectric, asserting
 * through toasts, started intents, dialogs and stored preferences. login() fills the login form
 * and clicks without waiting, so each test follows it with TestAccounts.idle before reading
 * results; the bad-input cases need no wait because their toasts come straight from the click.
 */
package com.talretix.lynkn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talretix.lynkn.activity.DeviceListActivity;
import com.talretix.lynkn.activity.MainActivity;
import com.talretix.lynkn.activity.SignActivity;
import com.talretix.lynkn.data.UrlData;

import java.net.Socket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, the device list's re-login and quit, register and reset password (issue 3, jobs 1-4). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static MainActivity login(String user, String password, boolean remember) throws Exception {
		// The server is started before the activity is built, so the request sent by the click has
		// somewhere to go.
		TestAccounts.startServer();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.edit_username)).setText(user);
		((EditText) main.findViewById(R.id.edit_password)).setText(password);
		((CheckBox) main.findViewById(R.id.remember)).setChecked(remember);
		main.findViewById(R.id.login).performClick();
		return main;
	}

	private static boolean toast(int text) {
		// showedToast matches any toast shown so far, not only the latest, so toast order is not
		// checked.
		return ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(text));
	}

	@Test
	public void loginOpensDeviceListWithTheAccountsDevicesAndName() throws Exception {
		String phone = TestAccounts.newAccount(new String[][] { { "ACCT00000001", "Porch", "admin", "pw1", "1" } });
		DeviceListActivity list = TestAccounts.openDeviceList(phone);
		assertTrue(toast(R.string.loginsucess));
		ListView rows = (ListView) list.findViewById(R.id.list);
		assertEquals(1, rows.getAdapter().getCount());
		TextView name = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.device_name_title);
		assertEquals("Porch", name.getText().toString());
		assertEquals(phone, ((TextView) list.findViewById(R.id.user_name)).getText().toString());
		assertTrue(toast(R.string.load_dev_success)); // login_check logged out and in again
	}

	@Test
	public void wrongPasswordAndBadUserNamesShowTheirMessages() throws Exception {
		String phone = TestAccounts.newAccount(new String[0][]);
		MainActivity main = login(phone, "wrong1", false);
		TestAccounts.idle(3);
		assertTrue(toast(R.string.loginfailed));
		assertNull(shadowOf(main).getNextStartedActivity());

		// Clears recorded dialogs so the null check below sees only what the two bad-input logins
		// opened.
		ShadowDialog.reset();
		login("", "123456", false);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.usernamenull), ShadowToast.getTextOfLatestToast());
		// This eleven-digit name is still answered with notphonenumber.
		login("12345678901", "123456", false);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notphonenumber), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog()); // no "logging in" wait: nothing was sent
	}

	@Test
	public void rememberBoxBringsNameAndPasswordBackOnlyWhenTicked() throws Exception {
		login("13900000000", "secret", true);
		TestAccounts.idle(3);
		// A freshly built MainActivity shows what remained from the previous login.
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("13900000000", ((EditText) next.findViewById(R.id.edit_username)).getText().toString());
		assertEquals("secret", ((EditText) next.findViewById(R.id.edit_password)).getText().toString());
		assertTrue(((CheckBox) next.findViewById(R.id.remember)).isChecked());

		// A second login with the box cleared must drop the saved password and untick the box; the
		// name field is not checked here.
		login("13900000000", "secret", false);
		TestAccounts.idle(3);
		next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("", ((EditText) next.findViewById(R.id.edit_password)).getText().toString());
		assertFalse(((CheckBox) next.findViewById(R.id.remember)).isChecked());
	}

	@Test
	public void sideMenuQuitLogsOutToTheLoginScreen() throws Exception {
		String phone = TestAccounts.newAccount(new String[0][]);
		DeviceListActivity list = TestAccounts.openDeviceList(phone);
		list.findViewById(R.id.mune_quit).performClick();
		TestAccounts.idle(3);
		assertTrue(toast(R.string.unregistersucess));
		assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertTrue(list.isFinishing());
		// logged out: a new login is a first one
		assertEquals("1", TestAccounts.post(UrlData.LOGIN, "\"ua\":\"" + phone + "\",\"up\":\"123456\""));
	}

	@Test
	public void quitWaitsForASlowReply() throws Exception {
		String phone = TestAccounts.newAccount(new String[0][]);
		DeviceListActivity list = TestAccounts.openDeviceList(phone);
		// a half-sent request holds the stand-in server: the logout reply comes after the 3 s wait
		String[] host = System.getProperty("lynkn.host").split(":");
		Socket hold = new Socket(host[0], Integer.parseInt(host[1]));
		hold.getOutputStream().write(22);
		// Gives the server time to take the held connection before the quit request is sent.
		Thread.sleep(300);
		list.findViewById(R.id.mune_quit).performClick();
		// Runs the main looper through three seconds of fake time while the server is still held.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Closing the socket frees the server, so the logout reply can arrive only after this.
		hold.close();
		TestAccounts.idle(1);
		assertTrue(toast(R.string.unregistersucess));
		// The network-failure toast must not appear, so the slow reply was waited for rather than
		// treated as an error.
		assertFalse(toast(R.string.loginfialedbyinternet));
		assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void weixinQuitIsNotUndoneByANewLogin() throws Exception {
		TestAccounts.startServer();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// These preferences give the list a stored login_type and a nanoTime-based openid, unique
		// per run, before it opens.
		main.getSharedPreferences("elec_login", 0).edit().putString("login_type", "weixin").commit();
		main.getSharedPreferences("weixinLogininfo", 0).edit().putString("openids", "wx" + System.nanoTime()).commit();
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		TestAccounts.idle(11); // login_check: log out, log in again
		list.findViewById(R.id.mune_quit).performClick();
		TestAccounts.idle(11);
		assertTrue(toast(R.string.unregistersucess));
		// The quit must leave login_type empty even though the list logged in again when it
		// opened.
		assertEquals("", list.getSharedPreferences("elec_login", 0).getString("login_type", ""));
	}

	/**
	 * link picks the screen: R.id.sign to register, R.id.forgetpass to reset a password; both open
	 * SignActivity with the same phone and password fields.
	 */
	private static SignActivity signScreen(int link, String phone, String password) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(link).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		SignActivity sign = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
		((EditText) sign.findViewById(R.id.sign_phone)).setText(phone);
		((EditText) sign.findViewById(R.id.sign_password)).setText(password);
		sign.findViewById(R.id.sign_ok).performClick();
		return sign;
	}

	@Test
	public void registerThenResetPassword() throws Exception {
		TestAccounts.startServer();
		// 100000000 plus up to 899999998 gives nine digits, so the phone is "15" and nine digits,
		// eleven in all and new on each run.
		String phone = "15" + (100000000 + (long) (Math.random() * 899999999));
		SignActivity sign = signScreen(R.id.sign, phone, "pass55");
		TestAccounts.idle(3);
		assertTrue(toast(R.string.sign_success));
		assertTrue(sign.isFinishing());
		// The new password works straight away, and the server answers 1 as for a first login.
		assertEquals("1", TestAccounts.post(UrlData.LOGIN, "\"ua\":\"" + phone + "\",\"up\":\"pass55\""));

		signScreen(R.id.sign, phone, "other5");
		TestAccounts.idle(3);
		assertTrue(toast(R.string.sign_exists));

		// An empty password on the reset screen: the reply dialog must show the password set at
		// registration.
		sign = signScreen(R.id.forgetpass, phone, "");
		TestAccounts.idle(3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(sign.getString(R.string.reset_password, "pass55"), shadowOf(dialog).getMessage().toString());
		// Confirming the dialog goes back to the login screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestAccounts.idle(1);
		assertEquals(MainActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());
	}
}
