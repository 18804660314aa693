/*
 * Exercises the three screens reached from the side menu. The local files test writes files under
 * Lynkn/snapshot and Lynkn/video on shadowed external storage. It then checks the listing, its
 * order and the row text, and that tapping a row opens an image view or a VideoView. The help test
 * checks the text and the back button. The settings test builds SettingActivity three times to
 * show that the switch state carries over between instances, and that back starts the device list.
 */
package com.talretix.lynkn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.talretix.lynkn.R;
import com.talretix.lynkn.widget.utils.SwitchButton;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVideoView;

// The side menu's screens: local files, help and settings.
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	@Test
	public void localFilesListsPlayerFilesAndShowsOrPlaysThem() throws Exception {
		// Storage is marked mounted before anything reads Environment paths, so the screen treats
		// the files as available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = Environment.getExternalStorageDirectory();
		// Names hold a date and time, then the camera id; the row is expected to show month-day
		// and hour:minute from it, so 2024-03-05-08-09-10 becomes 03-05 08:09.
		File pic = new File(root, "Lynkn/snapshot/2024-03-05-08-09-10-av00000101.png");
		File video = new File(root, "Lynkn/video/2024-03-06-11-12-13-av00000104.mp4");
		pic.getParentFile().mkdirs();
		video.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(pic);
		Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		out = new FileOutputStream(video);
		// The video file only needs to exist, because the test checks the path handed to the
		// player, not decoded content.
		out.write(new byte[64]);
		out.close();
		// a file the player did not name is left out
		new FileOutputStream(new File(root, "Lynkn/snapshot/notes.png")).close();

		LocalFileActivity activity = Robolectric.setupActivity(LocalFileActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.local_file_list);
		// Only two entries appear, because notes.png does not follow the naming pattern.
		assertEquals(2, list.getAdapter().getCount());
		// newest first: the recording, then the picture, each with its camera and time
		assertEquals("Recording av00000104 03-06 11:12", row(list, 0));
		assertEquals("Picture av00000101 03-05 08:09", row(list, 1));

		// Position 1 is the picture after the newest-first ordering; the null view works only
		// because the test relies on the screen using the position alone.
		list.performItemClick(null, 1, 0);
		ImageView image = (ImageView) activity.findViewById(R.id.local_file_image);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(16, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// Back through onKeyDown must hide the image viewer again.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, image.getVisibility());

		list.performItemClick(null, 0, 0);
		VideoView player = (VideoView) activity.findViewById(R.id.local_file_video);
		assertEquals(View.VISIBLE, player.getVisibility());
		assertEquals(video.getAbsolutePath(), shadowOf(player).getVideoPath());
		// The player must get that exact absolute path and be in the START state.
		assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
	}

	/**
	 * Builds a row from the adapter directly, with no convert view, and joins kind, name and time
	 * with single spaces into one string for comparison.
	 */
	private static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return text(row, R.id.local_file_kind) + " " + text(row, R.id.local_file_name) + " "
				+ text(row, R.id.local_file_time);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void helpShowsTextAndGoesBack() {
		HelpActivity activity = Robolectric.setupActivity(HelpActivity.class);
		TextView text = (TextView) activity.findViewById(R.id.help_text);
		assertEquals(activity.getString(R.string.help_text), text.getText().toString());
		assertEquals(View.VISIBLE, text.getVisibility());
		activity.findViewById(R.id.help_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingSwitchKeepsItsStateAndBackReturnsToDeviceList() {
		// The switch starts checked. Each new instance reads what the previous one left, so one
		// click stores off, and a click in the second instance brings it back on for the third.
		SettingActivity first = Robolectric.setupActivity(SettingActivity.class);
		SwitchButton switchButton = (SwitchButton) first.findViewById(R.id.switch_setting);
		assertTrue(switchButton.isChecked());
		switchButton.performClick();
		assertFalse(switchButton.isChecked());
		first.finish();

		SettingActivity second = Robolectric.setupActivity(SettingActivity.class);
		switchButton = (SwitchButton) second.findViewById(R.id.switch_setting);
		assertFalse(switchButton.isChecked());
		switchButton.performClick();
		second.finish();

		SettingActivity third = Robolectric.setupActivity(SettingActivity.class);
		assertTrue(((SwitchButton) third.findViewById(R.id.switch_setting)).isChecked());
		// Back on the settings screen both starts DeviceListActivity explicitly and finishes.
		third.findViewById(R.id.setting_back).performClick();
		Intent next = shadowOf(third).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(DeviceListActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(third.isFinishing());
	}
}
