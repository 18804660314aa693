/*
 * Builds every activity the package manager lists for the app through Robolectric and checks that
 * each one gets a window. First it starts the account server and gives the shadow WifiManager a
 * connection with a BSSID. Each screen then gets one shared intent carrying every extra its
 * callers hand on, so one screen never reads an extra that another left out.
 */
package com.talretix.lynkn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** Each screen in the manifest opens with its layouts, strings and images (issue 2). */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void everyManifestScreenOpens() throws Exception {
		TestAccounts.startServer();
		WifiInfo wifi = ShadowWifiInfo.newInstance(); // the smart connection needs a joined network
		shadowOf(wifi).setBSSID("a1:b2:c3:d4:e5:f6");
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.setConnectionInfo(wifi);
		// Without GET_ACTIVITIES the activities array is not filled, and the next assertion makes
		// an empty array fail instead of letting the loop pass with nothing checked.
		ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.talretix.lynkn", PackageManager.GET_ACTIVITIES).activities;
		assertFalse(screens.length == 0);
		for (ActivityInfo screen : screens) {
			// the extras that the screens' callers hand on
			Intent intent = new Intent().setClassName("com.talretix.lynkn", screen.name)
					.putExtra("uid", "av00000101").putExtra("user", "admin").putExtra("pwd", "cam01pw")
					.putExtra("username", "admin").putExtra("password", "cam01pw").putExtra("devname", "Door")
					.putExtra("channalType", 1).putExtra("totlechannals", 1)
					.putIntegerArrayListExtra("channals", new ArrayList<Integer>(Arrays.asList(0)))
					.putExtra("myuid", "av00000101").putExtra("ssid", "home");
			// asSubclass throws ClassCastException for a class that is not an Activity; setup()
			// runs create, start, post-create, resume and visible, so an exception in any of them
			// fails the test.
			Activity activity = Robolectric.buildActivity(Class.forName(screen.name).asSubclass(Activity.class),
					intent).setup().get();
			// The screen's class name is the failure message, so a missing decor view names the
			// screen that did not open.
			assertNotNull(screen.name, activity.getWindow().getDecorView());
		}
	}
}
