/*
 * Tests the device list, the LAN search and the recording search of LynknCloudActivity with
 * Robolectric, using accounts made through TestAccounts. Each screen is built from the intent the
 * previous one started. Results are checked as text: shown joins the texts of the attached rows
 * into one string that captures both order and grouping. Time is advanced on the main looper's
 * clock through idle. The recording ranges are picked relative to today with daysAgo, so the
 * expected dates are computed rather than fixed.
 */
package com.talretix.lynkn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talretix.lynkn.R;
import com.talretix.lynkn.TestAccounts;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The camera lists: device status, LAN search and recording search (issue 4, jobs 1, 10, 11). */
@RunWith(RobolectricTestRunner.class)
public class CameraListsTest {

	/**
	 * Only the fake looper clock moves; no real time passes, unlike TestAccounts.idle.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The texts the list shows, group rows after "|". */
	static String shown(ListView rows, int... ids) {
		String text = "";
		// Only attached children are read, so rows scrolled out of view are left out. Example with
		// ids {parent, second}: a group row showing date D adds "|D", and a child row showing file
		// F adds " F", giving "|D F".
		for (int i = 0; i < rows.getChildCount(); i++) {
			for (int id : ids) {
				View v = rows.getChildAt(i).findViewById(id);
				text += v == null ? "" : (id == ids[0] ? "|" : " ") + ((TextView) v).getText();
			}
		}
		return text;
	}

	@Test
	public void listShowsOnlineCamerasFirst() throws Exception {
		String phone = TestAccounts.newAccount(new String[][] { { "NOCAM0000001", "Gone", "admin", "x", "1" },
				{ "av00000101", "Door", "admin", "cam01pw", "1" } });
		// the first login on a fresh install hands the account's uids to the client
		ListView rows = (ListView) TestAccounts.openDeviceList(phone).findViewById(R.id.list);
		// Door was added second yet comes first, so the order follows the status and not the order
		// of adding.
		assertEquals("|Door|Gone", shown(rows, R.id.device_name_title));
		int[] icons = { R.drawable.dev_status_on, R.drawable.dev_status_off };
		for (int i = 0; i < 2; i++) {
			View icon = rows.getChildAt(i).findViewById(R.id.device_status_off_on);
			// getCreatedFromResId names the drawable the background was built from: the on icon is
			// expected for the first row and the off icon for the second.
			assertEquals(icons[i], shadowOf(icon.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void lanSearchListsCamerasWithAnAddress() throws Exception {
		DeviceListActivity list = TestAccounts.openDeviceList(TestAccounts.newAccount(new String[][] {}));
		// The net_serch button is not in the activity's content view, so every view the window
		// manager holds is searched for it.
		list.findViewById(R.id.add_device).performClick();
		ShadowWindowManagerImpl windows = Shadow.extract(list.getWindowManager());
		for (View view : windows.getViews()) {
			if (view.findViewById(R.id.net_serch) != null) {
				view.findViewById(R.id.net_serch).performClick();
			}
		}
		Intent intent = shadowOf(list).getNextStartedActivity();
		SerchedActivity search = Robolectric.buildActivity(SerchedActivity.class, intent).setup().get();
		idle(100);
		ListView rows = (ListView) search.findViewById(R.id.serche_dev_list);
		assertEquals("|av00000101|av00000104", shown(rows, R.id.dev_name));
		// Row 1 is the second camera; its uid fills the add screen's uid field, which is expected
		// to be disabled.
		shadowOf(rows).performItemClick(1);
		intent = shadowOf(search).getNextStartedActivity();
		NewAddDevActivity add = Robolectric.buildActivity(NewAddDevActivity.class, intent).setup().get();
		TextView uid = (TextView) add.findViewById(R.id.add_dev_uid);
		assertEquals("av00000104", uid.getText().toString());
		assertFalse(uid.isEnabled());
	}

	static LynknCloudActivity recordings(String uid, String pwd, int channels) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LynknCloudActivity.class);
		// channalType is 3 for more than one channel and 1 otherwise; channals holds only channel
		// 0, whatever the channel count.
		intent.putExtra("uid", uid).putExtra("username", "admin").putExtra("password", pwd)
				.putExtra("devname", "Cam").putExtra("channalType", channels > 1 ? 3 : 1)
				.putExtra("totlechannals", channels).putIntegerArrayListExtra("channals", new ArrayList<>(Arrays.asList(0)));
		return Robolectric.buildActivity(LynknCloudActivity.class, intent).setup().get();
	}

	/** Searches, then opens every date group as a user would, and returns what the list shows. */
	static String search(LynknCloudActivity a) {
		a.findViewById(R.id.play_back_serch).performClick();
		idle(100);
		ExpandableListView rows = (ExpandableListView) a.findViewById(R.id.video_playback_parent_list);
		// Groups are expanded from last to first because performItemClick takes a flat position:
		// expanding a group inserts its children after it, which moves later groups but never
		// earlier ones.
		for (int g = rows.getExpandableListAdapter().getGroupCount() - 1; g >= 0; g--) {
			shadowOf(rows).performItemClick(g);
			idle(10);
		}
		return shown(rows, R.id.parent_textview, R.id.second_textview);
	}

	/**
	 * Opens the date-and-time dialog of the given field, sets the day and hour, and confirms with
	 * the positive button; the minutes stay as the picker has them.
	 */
	static void pick(LynknCloudActivity a, int field, Calendar day, int hour) {
		a.findViewById(field).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((DatePicker) d.findViewById(R.id.datepicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
				day.get(Calendar.DATE));
		((TimePicker) d.findViewById(R.id.timepicker)).setCurrentHour(hour);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Calendar.add carries over into month and year, so 3 days before the 1st lands in the
	 * previous month.
	 */
	static Calendar daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -days);
		return c;
	}

	static String date(int days) {
		// The leading "|" matches what shown puts before each group's text.
		return "|" + new SimpleDateFormat("yyyy-MM-dd").format(daysAgo(days).getTime());
	}

	@Test
	public void recordingSearchGroupsByDateAndPlaysTheTappedFile() {
		LynknCloudActivity a = recordings("av00000101", "cam01pw", 1);
		a.findViewById(R.id.play_back_oneday_bg).performClick();
		assertEquals(date(0) + " ch0_today_0000.mp4 ch0_today_0010.mp4", search(a));
		a.findViewById(R.id.play_back_oneweek_bg).performClick();
		// The week range puts its groups oldest first, each followed by that day's files.
		assertEquals(date(3) + " ch0_3d_1015.mp4 ch0_3d_1130.mp4" + date(1) + " ch0_1d_2200.mp4" + date(0)
				+ " ch0_today_0000.mp4 ch0_today_0010.mp4", search(a));
		a.findViewById(R.id.play_back_more_bg).performClick();
		pick(a, R.id.serch_starttime, daysAgo(3), 11);
		pick(a, R.id.serch_stoptime, daysAgo(1), 23);
		// From 11:00 three days ago to 23:00 yesterday: the 10:15 file falls outside, the 11:30
		// and 22:00 files stay, and today's files drop out.
		assertEquals(date(3) + " ch0_3d_1130.mp4" + date(1) + " ch0_1d_2200.mp4", search(a));

		// Flat position 3 after the last search: group 0, its file, group 1, then yesterday's
		// file; _vodfile carries that name with a leading slash.
		shadowOf((ListView) a.findViewById(R.id.video_playback_parent_list)).performItemClick(3);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("/ch0_1d_2200.mp4", intent.getStringExtra("_vodfile"));
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
		idle(100);
		// The enum state is read from the player's field once the looper has run.
		assertTrue(player.IPCamera_PLAY_STATUS == PlayerActivity.CamPlayStatus.STATUS_PLAYING);

		// a camera of 4 channels: unchecking "all channels" leaves none, and the search says so
		a = recordings("av00000104", "cam04pw", 4);
		a.findViewById(R.id.serch_channel).performClick();
		idle(10);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(d.getListView()).performItemClick(0);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals(a.getString(R.string.no_chose_channel), ((TextView) a.findViewById(R.id.serch_channel)).getText());
		// With no channel chosen, the search lists no group, and both the channel label and the
		// toast report the empty choice.
		assertEquals("", search(a));
		assertEquals(a.getString(R.string.chose_channel_lest), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void todayAndLastWeekAfterAPickedRangeKeepTheirDatesWithChosenChannels() {
		LynknCloudActivity a = recordings("av00000104", "cam04pw", 4);
		a.findViewById(R.id.play_back_more_bg).performClick();
		pick(a, R.id.serch_starttime, daysAgo(2), 13);
		pick(a, R.id.serch_stoptime, daysAgo(1), 23);
		// Thirteen o'clock two days ago to 23:00 yesterday leaves only the ch3 file.
		assertEquals(date(2) + " ch3_2d_1300.mp4", search(a));
		a.findViewById(R.id.play_back_oneday_bg).performClick();
		// Today after a picked range shows today's date, not the picked ones, with every channel
		// still chosen.
		assertEquals(date(0) + " ch0_today_0005.mp4 ch1_today_0015.mp4", search(a));
		// channel 2 alone: "all channels" off, then the row of channel 2 on
		a.findViewById(R.id.serch_channel).performClick();
		idle(10);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(d.getListView()).performItemClick(0);
		idle(10);
		shadowOf(d.getListView()).performItemClick(2);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		// With one channel chosen, today shows only the ch1 file.
		assertEquals(date(0) + " ch1_today_0015.mp4", search(a));
		a.findViewById(R.id.play_back_oneweek_bg).performClick();
		// The channel choice holds when switching to the week range.
		assertEquals(date(0) + " ch1_today_0015.mp4", search(a));
	}
}
