/*
 * Drives the smart connection and access-point setup screens through Robolectric, faking the Wi-Fi
 * state they read: the current network comes from the shadow WifiManager's connection info, and
 * the networks in range come from its scan results. The flow runs from the help screen to step one
 * and then to the search. From the search, an answering camera is listed and tapped into
 * NewAddDevActivity; without an answer, a dialog offers ApSetTwoActivity, which scans, lists the
 * camera's network, joins it and hands its uid to ApserchedActivity. Timeouts are reached by
 * advancing the main looper's clock. The uid expected to answer comes from the lynkn.smartlink.uid
 * system property, which one test clears and then restores.
 */
package com.talretix.lynkn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talretix.lynkn.activity.ApSetTwoActivity;
import com.talretix.lynkn.activity.ApserchedActivity;
import com.talretix.lynkn.activity.NewAddDevActivity;
import com.talretix.lynkn.activity.SmartLinkHelpActivity;
import com.talretix.lynkn.activity.SmartLinkOneActivity;
import com.talretix.lynkn.activity.SmartLinkSerchActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Smart connection and access-point setup (issue 5). */
@RunWith(RobolectricTestRunner.class)
public class SmartLinkTest {

	/**
	 * Read once when the class loads, so the test that clears the property can put this value back
	 * afterwards.
	 */
	private static final String CAMERA = System.getProperty("lynkn.smartlink.uid");

	@Test
	public void helpNextOpensStepOneAndBackCloses() {
		SmartLinkHelpActivity help = Robolectric.buildActivity(SmartLinkHelpActivity.class).setup().get();
		help.findViewById(R.id.smart_help_next).performClick();
		// assertStarted pops the started intent, so the queue is empty again afterwards; Next must
		// both start step one and finish the help screen.
		assertStarted(help, SmartLinkOneActivity.class);
		assertTrue(help.isFinishing());

		// A fresh help screen, because the first is already finishing; Back here must finish it
		// without queueing any activity.
		help = Robolectric.buildActivity(SmartLinkHelpActivity.class).setup().get();
		help.findViewById(R.id.smart_setting_help_back).performClick();
		assertTrue(help.isFinishing());
		assertNull(shadowOf(help).getNextStartedActivity());
	}

	@Test
	public void stepOneShowsWifiAndHandsOnCredentials() {
		// Step one shows the connection's SSID, set here before the screen is built.
		wifi("HomeNet");
		SmartLinkOneActivity one = Robolectric.buildActivity(SmartLinkOneActivity.class).setup().get();
		assertEquals("HomeNet", text(one, R.id.smartlink_one_ssid));
		((TextView) one.findViewById(R.id.smartlink_one_password)).setText("secret1");
		one.findViewById(R.id.smartlink_one_next).performClick();
		// The network name and the typed password travel on as the ssid and pwd extras.
		Intent next = assertStarted(one, SmartLinkSerchActivity.class);
		assertEquals("HomeNet", next.getStringExtra("ssid"));
		assertEquals("secret1", next.getStringExtra("pwd"));

		// the kept password comes back for that network only
		one = Robolectric.buildActivity(SmartLinkOneActivity.class).setup().get();
		assertEquals("secret1", text(one, R.id.smartlink_one_password));
		// Only the connection's SSID changes between the two builds, so an empty field shows that
		// the kept password is matched to the network name.
		wifi("Neighbour");
		one = Robolectric.buildActivity(SmartLinkOneActivity.class).setup().get();
		assertEquals("", text(one, R.id.smartlink_one_password));
	}

	@Test
	public void searchListsAnsweringCameraOnceAndTapAddsIt() throws Exception {
		wifi("HomeNet");
		ActivityController<SmartLinkSerchActivity> c = search();
		SmartLinkSerchActivity a = c.get();
		ListView list = (ListView) a.findViewById(R.id.serche_smartlink_list);
		// Polls up to 150 times at 100 ms, about 15 s of real time, because real waiting is needed
		// here and not just looper time; each idle runs what was posted meanwhile, and the loop
		// ends as soon as a row appears.
		for (int i = 0; i < 150 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		// two more polls see the same camera
		Thread.sleep(6500);
		ShadowLooper.idleMainLooper();
		assertEquals(1, list.getAdapter().getCount());
		// getView with a null convertView builds a fresh row for position 0; that row is also the
		// view handed to performItemClick.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(CAMERA, text(row, R.id.dev_name));

		a.findViewById(R.id.smart_stop).performClick();
		list.performItemClick(row, 0, 0);
		Intent add = assertStarted(a, NewAddDevActivity.class);
		assertEquals(CAMERA, add.getStringExtra("mydid"));
		// The defaults of -1 and true differ from the expected 0 and false, so a missing extra
		// cannot pass.
		assertEquals(0, add.getIntExtra("style", -1));
		assertFalse(add.getBooleanExtra("shou", true));
		c.destroy();
	}

	@Test
	public void searchStopsOrOffersAccessPointSetupWithoutAnswer() {
		wifi("HomeNet");
		// With no uid set, the test expects no camera to answer.
		System.clearProperty("lynkn.smartlink.uid");
		try {
			ActivityController<SmartLinkSerchActivity> stopped = search();
			stopped.get().findViewById(R.id.smart_stop).performClick();
			// A search stopped by hand shows no dialog even after 91 s of looper time, past the
			// point where an unstopped search offers one.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
			assertNull(ShadowDialog.getLatestDialog());
			stopped.destroy();

			ActivityController<SmartLinkSerchActivity> c = search();
			// Nothing by 89 s and the offer by 91 s: the no-answer timeout lies between those two
			// marks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(89));
			assertNull(ShadowDialog.getLatestDialog());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Dialog offer = ShadowDialog.getLatestDialog();
			assertTrue(offer.isShowing());
			assertEquals(0, ((ListView) c.get().findViewById(R.id.serche_smartlink_list)).getAdapter().getCount());
			// The offer is accepted by the control that shows the smartlink_next text; click
			// climbs from that text to the view holding the listener.
			click(offer, c.get().getString(R.string.smartlink_next));
			assertStarted(c.get(), ApSetTwoActivity.class);
			c.destroy();
		} finally {
			// Restored in finally, so a failure above still leaves the property set for later
			// tests in the same JVM.
			System.setProperty("lynkn.smartlink.uid", CAMERA);
		}
	}

	@Test
	public void apSetupSavesScansAndJoinsCameraNetwork() {
		wifi("HomeNet");
		WifiManager wm = wifiManager();
		// Three networks in range: the joined one, one camera network and a neighbour; only the
		// camera network should reach the pick list.
		shadowOf(wm).setScanResults(Arrays.asList(scan("HomeNet"), scan("elec-av12345678"), scan("Neighbour")));
		ApSetTwoActivity ap = Robolectric.buildActivity(ApSetTwoActivity.class).setup().get();
		((TextView) ap.findViewById(R.id.ssid_wifiname)).setText("HomeNet");
		ap.findViewById(R.id.smartlink_next_ap).performClick();
		// A network name with no password stops at the ssid_ssidpwd_null toast instead of going
		// on.
		assertEquals(ap.getString(R.string.ssid_ssidpwd_null), ShadowToast.getTextOfLatestToast());

		((TextView) ap.findViewById(R.id.ssid_password)).setText("secret1");
		ap.findViewById(R.id.smartlink_next_ap).performClick();
		// Seven seconds of looper time covers the scan wait before the pick list dialog appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		Dialog sheet = ShadowDialog.getLatestDialog();
		View root = sheet.getWindow().getDecorView();
		assertNull(find(root, "HomeNet"));
		assertNull(find(root, "Neighbour"));
		click(sheet, "elec-av12345678");
		// Picking the camera network opens a second dialog, whose OK button is clicked here.
		click(ShadowDialog.getLatestDialog(), ap.getString(R.string.ok));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		int joined = shadowOf(wm).getLastEnabledNetwork().first;
		// WifiConfiguration holds a named SSID in double quotes, hence the quoted form expected
		// for the joined network.
		assertEquals("\"elec-av12345678\"", shadowOf(wm).getWifiConfiguration(joined).SSID);
		// The uid handed on is the network name without its leading prefix: elec-av12345678 gives
		// av12345678.
		assertEquals("av12345678", assertStarted(ap, ApserchedActivity.class).getStringExtra("myuid"));

		// A new setup screen shows the name and password typed before, so both are kept once Next
		// is pressed.
		ap = Robolectric.buildActivity(ApSetTwoActivity.class).setup().get();
		assertEquals("HomeNet", text(ap, R.id.ssid_wifiname));
		assertEquals("secret1", text(ap, R.id.ssid_password));
	}

	@Test
	public void setupOffAnyAccessPointListsTheNetworksItsScanFinds() {
		// Wi-Fi on, joined to no access point: no BSSID
		shadowOf(wifiManager()).setConnectionInfo(ShadowWifiInfo.newInstance());
		// Before the setup, a search screen is opened with this BSSID-less connection and then
		// stopped.
		ActivityController<SmartLinkSerchActivity> c = search();
		c.get().findViewById(R.id.smart_stop).performClick();
		c.destroy();
		WifiManager wm = wifiManager();
		// When Next is pressed, the scan results hold only the neighbour.
		shadowOf(wm).setScanResults(Arrays.asList(scan("Neighbour")));
		ApSetTwoActivity ap = Robolectric.buildActivity(ApSetTwoActivity.class).setup().get();
		((TextView) ap.findViewById(R.id.ssid_wifiname)).setText("HomeNet");
		((TextView) ap.findViewById(R.id.ssid_password)).setText("secret1");
		ap.findViewById(R.id.smartlink_next_ap).performClick();
		// the camera's network comes in while the scan runs
		shadowOf(wm).setScanResults(Arrays.asList(scan("Neighbour"), scan("elec-av12345678")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		// The camera network shows, so the list is built from scan results read after the wait and
		// not from those present at the tap.
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "elec-av12345678"));
	}

	@Test
	public void backDuringTheScanWaitOpensNoList() {
		wifi("HomeNet");
		// The camera network is already in range, so any list that opened would show it.
		shadowOf(wifiManager()).setScanResults(Arrays.asList(scan("elec-av12345678")));
		ActivityController<ApSetTwoActivity> c = Robolectric.buildActivity(ApSetTwoActivity.class).setup();
		((TextView) c.get().findViewById(R.id.ssid_wifiname)).setText("HomeNet");
		((TextView) c.get().findViewById(R.id.ssid_password)).setText("secret1");
		c.get().findViewById(R.id.smartlink_next_ap).performClick();
		// the first back closes the wait, the second the screen
		ShadowDialog.getLatestDialog().onBackPressed();
		c.get().onBackPressed();
		// The rest of the lifecycle runs before the clock moves past the scan wait.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		// If no list opened, the latest dialog is still the wait, which has no text matching the
		// camera network.
		assertNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "elec-av12345678"));
	}

	@Test
	public void apSerchedListsCameraAndTapAddsIt() {
		// Only myuid is passed; the screen is expected to build its single row from it.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ApserchedActivity.class)
				.putExtra("myuid", "av12345678");
		ApserchedActivity a = Robolectric.buildActivity(ApserchedActivity.class, in).setup().get();
		ListView list = (ListView) a.findViewById(R.id.ap_serched_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("av12345678", text(row, R.id.dev_name));
		list.performItemClick(row, 0, 0);
		Intent add = assertStarted(a, NewAddDevActivity.class);
		assertEquals("av12345678", add.getStringExtra("mydid"));
		assertEquals(0, add.getIntExtra("style", -1));
		assertFalse(add.getBooleanExtra("shou", true));
		// The default of 0 means a missing mychannels extra cannot pass as 1.
		assertEquals(1, add.getIntExtra("mychannels", 0));
	}

	/**
	 * Opens the search screen with the network name and password that step one hands on, already
	 * run through setup().
	 */
	private static ActivityController<SmartLinkSerchActivity> search() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), SmartLinkSerchActivity.class)
				.putExtra("ssid", "HomeNet").putExtra("pwd", "secret1");
		return Robolectric.buildActivity(SmartLinkSerchActivity.class, in).setup();
	}

	private static WifiManager wifiManager() {
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * A BSSID is set together with the SSID so the connection counts as joined; the test with no
	 * BSSID relies on leaving it out.
	 */
	private static void wifi(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID("a1:b2:c3:d4:e5:f6");
		shadowOf(wifiManager()).setConnectionInfo(info);
	}

	private static ScanResult scan(String ssid) {
		// Every entry shares one BSSID, WPA2 capabilities, -50 dBm and 2412 MHz (2.4 GHz channel
		// 1), so only the SSID tells them apart.
		return ShadowScanResult.newInstance(ssid, "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412);
	}

	/**
	 * Each call pops one intent from the shadow's started queue, asserts that it exists and
	 * targets the given class, and returns it so its extras can be checked.
	 */
	private static Intent assertStarted(Activity from, Class<?> to) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(to.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Reads text from an activity or from a view such as a list row; an id that is missing or not
	 * a TextView makes the cast or the call throw and fails the test.
	 */
	private static String text(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/**
	 * Depth-first search in child order for a TextView whose text equals the given string exactly;
	 * it returns the first match or null. The loop condition doubles as the ViewGroup check, so
	 * leaf views end at once.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Clicks the control showing text in the dialog. */
	private static void click(Dialog d, String text) {
		View v = find(d.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		// The matched text is often a label inside the clickable row, so the walk climbs parents
		// until one has a listener; it expects some ancestor to have one.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}
}
