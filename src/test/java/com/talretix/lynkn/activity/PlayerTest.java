package com.talretix.lynkn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talretix.lynkn.R;
import com.talretix.lynkn.TestAccounts;

import glnk.client.Cameras;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Watching a camera from the device list (issue 4, jobs 2 to 9 and 12). */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	static final String[] DOOR = { "ELEC0000CA01", "Door", "admin", "cam01pw", "1" };
	static final String[] YARD = { "ELEC0000CA04", "Yard", "admin", "cam04pw", "4" };

	DeviceListActivity list;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		list = TestAccounts.openDeviceList(TestAccounts.newAccount(new String[][] { DOOR, YARD }));
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The device list's row that shows name. */
	static View row(DeviceListActivity list, String name) {
		ListView rows = (ListView) list.findViewById(R.id.list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView title = (TextView) rows.getChildAt(i).findViewById(R.id.device_name_title);
			if (title.getText().toString().equals(name)) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Opens the player that a tap on view of the list starts. */
	static ActivityController<PlayerActivity> open(DeviceListActivity list, View view) {
		view.performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		return player;
	}

	static ActivityController<PlayerActivity> play(DeviceListActivity list, String name) {
		ActivityController<PlayerActivity> player = open(list, row(list, name).findViewById(R.id.devicelist_image));
		idle(100);
		return player;
	}

	static boolean playing(PlayerActivity p) {
		return p.IPCamera_PLAY_STATUS == PlayerActivity.CamPlayStatus.STATUS_PLAYING;
	}

	static List<String> received(String[] camera) {
		return Cameras.find(camera[0]).received;
	}

	static File dir(String name) {
		return new File(Environment.getExternalStorageDirectory(), "Lynkn/" + name);
	}

	static File waitFor(File dir, String pattern) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			File[] files = dir.listFiles();
			for (int j = 0; files != null && j < files.length; j++) {
				if (files[j].getName().matches(pattern) && files[j].length() > 0) {
					return files[j];
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no " + pattern + " in " + dir);
	}

	static int backgroundOf(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void playsFromTheRowOnceTheSizeIsReported() {
		ActivityController<PlayerActivity> c = open(list, row(list, "Door").findViewById(R.id.devicelist_image));
		PlayerActivity p = c.get();
		assertEquals("Door", ((TextView) p.findViewById(R.id.play_place)).getText().toString());
		assertFalse(playing(p));
		idle(100);
		assertTrue(playing(p));
		assertEquals(640, p.videoWidth);
	}
}
