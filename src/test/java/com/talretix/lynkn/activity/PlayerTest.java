/*
 * Covers watching a camera from the device list: opening the player from a row, quality changes,
 * full screen rotation, snapshots, recording, talk, channel selection, flings, the thumbnail saved
 * on leaving and the mobile data warning. Before each test, setUp mounts external storage, clears
 * every camera's received log in glnk.client.Cameras and opens a list of three cameras. GATE, one
 * of them, does not reach playing. Players are built from the intent the list starts, and the main
 * looper is advanced by time so connections and frames arrive. Assertions read PlayerActivity
 * fields, view states, saved files and the exact commands each camera logged.
 */
package com.talretix.lynkn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talretix.lynkn.R;
import com.talretix.lynkn.TestAccounts;
import com.talretix.lynkn.widget.utils.SwitchButton;

import glnk.client.Cameras;
import glnk.media.AView;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Watching a camera from the device list (issue 4, jobs 2 to 9 and 12). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // all three rows on screen
public class PlayerTest {
	/**
	 * Each array holds a camera id, the row name, a login pair and the channel count; the id is
	 * the key for Cameras.find and for saved file names.
	 */
	static final String[] DOOR = { "av00000101", "Door", "admin", "cam01pw", "1" };
	static final String[] GATE = { "av00000109", "Gate", "admin", "wrongpw", "1" };
	static final String[] EIGHT = { "av00000108", "Hall", "admin", "cam08pw", "8" };

	/**
	 * Rebuilt before every test on a new account, so started intents are never shared between
	 * tests.
	 */
	DeviceListActivity list;

	@Before
	public void setUp() throws Exception {
		// The received logs belong to Cameras' static list, so they are cleared here; every exact
		// comparison of received relies on an empty start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (Cameras.Camera c : Cameras.all()) {
			c.received.clear();
		}
		list = TestAccounts.openDeviceList(TestAccounts.newAccount(new String[][] { DOOR, GATE, EIGHT }));
	}

	/**
	 * Advances the main looper clock by ms and runs whatever became due, so timed connection and
	 * frame delivery happen without real waiting.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The device list's row that shows name. */
	static View row(DeviceListActivity list, String name) {
		// Scans only laid-out children, so a row off screen would fail the lookup.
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
		// setup runs create, start and resume with the list's intent; no looper time passes, so
		// the stream has no frame yet.
		view.performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		return player;
	}

	/**
	 * Opens through the row's devicelist_image and idles 100 ms, which these tests treat as enough
	 * for the first frame.
	 */
	static ActivityController<PlayerActivity> play(DeviceListActivity list, String name) {
		ActivityController<PlayerActivity> player = open(list, row(list, name).findViewById(R.id.devicelist_image));
		idle(100);
		return player;
	}

	/**
	 * Before the first frame the status is something other than STATUS_PLAYING, as the first test
	 * checks.
	 */
	static boolean playing(PlayerActivity p) {
		return p.IPCamera_PLAY_STATUS == PlayerActivity.CamPlayStatus.STATUS_PLAYING;
	}

	/**
	 * Returns the live log list for the camera whose id is the array's first entry, so tests can
	 * clear it in place.
	 */
	static List<String> received(String[] camera) {
		return Cameras.find(camera[0]).received;
	}

	static File dir(String name) {
		return new File(Environment.getExternalStorageDirectory(), "Lynkn/" + name);
	}

	/**
	 * Polls up to 500 times at 10 ms, about five seconds, for a file whose whole name matches
	 * pattern; empty files are skipped, so the caller gets one with content.
	 */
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

	/**
	 * Gives the resource id the view's background was created from, so tests can tell which state
	 * image a button shows.
	 */
	static int backgroundOf(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void playsFromTheRowOnlyWithTheCameraPassword() {
		// Opened without idling, Door is connected but has no frame; 100 ms later it plays at 640
		// wide. Gate never plays, and its videoWidth stays 0.
		PlayerActivity p = open(list, row(list, "Door").findViewById(R.id.devicelist_image)).get();
		assertEquals("Door", ((TextView) p.findViewById(R.id.play_place)).getText().toString());
		assertFalse(playing(p)); // connected and authorized, no frame yet
		idle(100);
		assertTrue(playing(p));
		assertEquals(640, p.videoWidth);

		p = play(list, "Gate").get();
		assertFalse(playing(p));
		assertEquals(0, p.videoWidth);
	}

	@Test
	public void highAndLowRestartTheStream() {
		// Each quality button restarts the stream: after idling, the width is 1280 for high and
		// 640 by 360 for low.
		PlayerActivity p = play(list, "Door").get();
		p.findViewById(R.id.play_high_definition).performClick();
		idle(100);
		assertTrue(playing(p));
		assertEquals(1280, p.videoWidth);
		p.findViewById(R.id.play_low_definition).performClick();
		idle(100);
		assertEquals(640, p.videoWidth);
		assertEquals(360, p.videoHeight);
	}

	@Test
	public void highBeforeTheFirstFrameRestartsTheStream() {
		// High is tapped before any frame has arrived, and the restart must still take effect.
		PlayerActivity p = open(list, row(list, "Door").findViewById(R.id.devicelist_image)).get();
		p.findViewById(R.id.play_high_definition).performClick();
		idle(100);
		assertEquals(1280, p.videoWidth);
	}

	@Test
	public void landscapeHighRestartsAMultiChannelStream() {
		// Hall has 8 channels. After full screen and a landscape turn, a tap on the video shows
		// the controls popup, and its full_play_higt button must restart the stream at 1280.
		ActivityController<PlayerActivity> c = play(list, "Hall");
		c.get().findViewById(R.id.play_fullscreen).performClick();
		turn(c, "land");
		c.get().findViewById(R.id.video_player).performClick();
		PopupWindow controls = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		controls.getContentView().findViewById(R.id.full_play_higt).performClick();
		idle(100);
		assertEquals(1280, c.get().videoWidth);
	}

	/**
	 * Counts every live PlayerActivity.TimeThread in the JVM; tests compare against a count taken
	 * first, because earlier tests may have left some running.
	 */
	static long clocks() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof PlayerActivity.TimeThread).count();
	}

	@Test
	public void controlsClockRunsOnceAndEndsWithThePlayer() throws Exception {
		// Three taps on the video must add exactly one clock thread, and destroying the player
		// must end it; the 100 ms sleeps let the thread start or exit.
		long before = clocks();
		ActivityController<PlayerActivity> c = play(list, "Door");
		c.get().findViewById(R.id.play_fullscreen).performClick();
		turn(c, "land");
		for (int i = 0; i < 3; i++) {
			c.get().findViewById(R.id.video_player).performClick();
		}
		Thread.sleep(100);
		assertEquals(before + 1, clocks());
		c.pause().stop().destroy();
		Thread.sleep(100);
		assertEquals(before, clocks());
	}

	@Test
	public void closesOnAPhoneWithoutTheRuntime() {
		// The property makes the player report an unsupported phone; clearing it in finally keeps
		// later tests in the same JVM unaffected.
		System.setProperty("lynkn.unsupported", "true");
		try {
			ActivityController<PlayerActivity> c = play(list, "Door");
			// After the phone_not_surport toast, back and a full teardown must still run without
			// throwing.
			assertEquals(c.get().getString(R.string.phone_not_surport), ShadowToast.getTextOfLatestToast());
			c.get().findViewById(R.id.play_back).performClick();
			c.pause().stop().destroy();
		} finally {
			System.clearProperty("lynkn.unsupported");
		}
	}

	@Test
	public void everyPictureTapSavesOneUnderSnapshot() throws Exception {
		PlayerActivity p = play(list, "Door").get();
		// Each tap waits until no snapTread is alive, then expects exactly one PNG named by date,
		// time and camera id, 640 wide; deleting it keeps the count at one for the next tap.
		for (int i = 0; i < 10; i++) {
			p.findViewById(R.id.play_picture).performClick();
			while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof PlayerActivity.snapTread)) {
				Thread.sleep(10);
			}
			File[] files = dir("snapshot").listFiles();
			assertEquals("tap " + i, 1, files.length);
			assertTrue(files[0].getName().matches("\\d{4}(-\\d\\d){5}-av00000101\\.png"));
			assertEquals(640, BitmapFactory.decodeFile(files[0].getPath()).getWidth());
			files[0].delete();
		}
	}

	/** Turns the player as the phone would once it honours the requested orientation. */
	static void turn(ActivityController<PlayerActivity> c, String orientation) {
		// The + prefix adds the orientation to the current qualifiers instead of replacing them,
		// and configurationChange delivers the new configuration as a rotation would.
		RuntimeEnvironment.setQualifiers("+" + orientation);
		c.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		idle(10);
	}

	@Test
	public void fullScreenVideoFillsTheScreenAndPortraitHoldsTheFrame() {
		ActivityController<PlayerActivity> c = play(list, "Door");
		PlayerActivity p = c.get();
		View window = p.findViewById(R.id.video_player);
		AView video = (AView) ((ViewGroup) window).getChildAt(0);
		// A rectangle the size of the video is mapped through the static matrix_g and must fit
		// inside the window after truncation to int.
		RectF frame = new RectF(0, 0, p.videoWidth, p.videoHeight);
		PlayerActivity.matrix_g.mapRect(frame); // the matrix the video view draws the frame with
		// whole pixels: the window is 4/9 of the screen in ints, the frame in floats
		assertTrue(frame + " in " + window.getHeight(), (int) frame.bottom <= window.getHeight()
				&& (int) frame.right <= window.getWidth());

		p.findViewById(R.id.play_fullscreen).performClick();
		turn(c, "land");
		// In landscape both the container and its first child, the AView, must match the display
		// size exactly.
		DisplayMetrics screen = p.getResources().getDisplayMetrics();
		assertEquals(screen.heightPixels, window.getHeight());
		assertEquals(screen.widthPixels, window.getWidth());
		assertEquals(screen.heightPixels, video.getHeight());
		assertEquals(screen.widthPixels, video.getWidth());
	}

	@Test
	public void fullScreenIconTurnsToLandscapeAndExitArrowOrBackTurnsBack() {
		ActivityController<PlayerActivity> c = play(list, "Door");
		PlayerActivity p = c.get();
		// The icon only requests landscape, and turn applies it; the exit arrow in the controls
		// popup then requests portrait.
		p.findViewById(R.id.play_fullscreen).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
		turn(c, "land");
		p.findViewById(R.id.video_player).performClick();
		PopupWindow controls = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		controls.getContentView().findViewById(R.id.full_play_exit).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());
		turn(c, "port");
		assertEquals(View.VISIBLE, p.findViewById(R.id.play_fullscreen).getVisibility());

		p.findViewById(R.id.play_fullscreen).performClick();
		turn(c, "land");
		assertEquals(View.GONE, p.findViewById(R.id.play_fullscreen).getVisibility());
		// In landscape, back requests portrait instead of finishing, and the bottom bar is visible
		// again once portrait applies.
		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());
		assertFalse(p.isFinishing());
		turn(c, "port");
		assertEquals(View.VISIBLE, p.findViewById(R.id.player_line_buttom).getVisibility());
	}

	@Test
	public void recordingStartsAndStops() throws Exception {
		PlayerActivity p = play(list, "Door").get();
		View video = p.findViewById(R.id.play_video);
		// The first tap starts recording, shows record_start and sets the play_record background;
		// a matching non-empty .mp4 must appear.
		video.performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.record_start), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.play_record, backgroundOf(video));
		File f = waitFor(dir("video"), "\\d{4}(-\\d\\d){5}-av00000101\\.mp4");
		video.performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.record_stop), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.play_record_pressed, backgroundOf(video));
		// After the stop tap, the file length must stay the same across 100 ms, so nothing is
		// still being written.
		long length = f.length();
		Thread.sleep(100);
		assertEquals(length, f.length());
	}

	@Test
	public void talkSendsTheAudioRequest() {
		PlayerActivity p = play(list, "Door").get();
		View voice = p.findViewById(R.id.play_voice_ctrl);
		// One tap must leave exactly this one logged message on Door; the second tap only flips
		// the icon back, and its messages are not checked.
		voice.performClick();
		assertEquals("[DATA 77 0000000000000000]", received(DOOR).toString());
		assertEquals(R.drawable.play_voice, backgroundOf(voice));
		voice.performClick();
		assertEquals(R.drawable.play_voice_pressed, backgroundOf(voice));
	}

	@Test
	public void multiChannelGridAndRowChannelList() {
		// Opens the Hall row's channel list, picks position 2 and closes the list; the player
		// built from the started intent must send exactly the one request shown.
		View r = row(list, "Hall");
		r.findViewById(R.id.dev_edit_bg_chanums).performClick();
		ListView channels = (ListView) r.findViewById(R.id.chanums_list);
		channels.performItemClick(null, 2, 0);
		r.findViewById(R.id.dev_edit_bg_chanums).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		idle(100);
		assertEquals("[DATA 431 04000000000000000000000000000000]", received(EIGHT).toString());
		// The log is cleared so that the grid part compares only its own requests.
		received(EIGHT).clear();

		PlayerActivity p = play(list, "Hall").get();
		// After 1000 ms the channel grid is read as the application's latest popup window.
		idle(1000);
		PopupWindow grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View next = p.findViewById(R.id.play_next), pre = p.findViewById(R.id.play_pre);
		next.performClick();
		next.performClick();
		// After two next taps, the fourth tile's name must read ch:7.
		assertEquals("ch:7", ((TextView) grid.getContentView().findViewById(R.id.chanums_name_4)).getText().toString());
		pre.performClick();
		pre.performClick();
		View tile2 = grid.getContentView().findViewById(R.id.play_pop_chanums_2);
		tile2.performClick();
		tile2.performClick();
		assertFalse(grid.isShowing());
		// Across the six taps (next, next, pre, pre and tile 2 twice), the log must hold exactly
		// these four requests in this order.
		assertEquals("[DATA 431 0f000000000000000000000000000000, DATA 431 f0000000000000000000000000000000, "
				+ "DATA 431 0f000000000000000000000000000000, DATA 431 02000000000000000000000000000000]",
				received(EIGHT).toString());
	}

	@Test
	public void channel31IsRequestedAlone() throws Exception {
		// A 32-channel camera; picking position 31, the highest index, must send exactly the one
		// request shown.
		String[] yard = { "av00000132", "Yard", "admin", "cam32pw", "32" };
		list = TestAccounts.openDeviceList(TestAccounts.newAccount(new String[][] { yard }));
		View r = row(list, "Yard");
		r.findViewById(R.id.dev_edit_bg_chanums).performClick();
		((ListView) r.findViewById(R.id.chanums_list)).performItemClick(null, 31, 0);
		Robolectric.buildActivity(PlayerActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		idle(100);
		assertEquals("[DATA 431 00000080000000000000000000000000]", received(yard).toString());
	}

	/**
	 * Builds a touch event with down time and event time both equal to time and no meta state.
	 */
	static MotionEvent touch(long time, int action, float x, float y) {
		return MotionEvent.obtain(time, time, action, x, y, 0);
	}

	/**
	 * Sends a down at (200, 300), a move halfway along and an up at the full offset, 10 ms apart,
	 * so the gesture arrives as a fast swipe.
	 */
	static void fling(View v, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 200, 300));
		v.dispatchTouchEvent(touch(t + 10, MotionEvent.ACTION_MOVE, 200 + dx / 2, 300 + dy / 2));
		v.dispatchTouchEvent(touch(t + 20, MotionEvent.ACTION_UP, 200 + dx, 300 + dy));
	}

	@Test
	public void flingSendsThePtzCommandOfItsDirection() {
		PlayerActivity p = play(list, "Door").get();
		View v = p.findViewById(R.id.video_player);
		// Left, right, up and down flings, in that order, must each log one PTZ command, matched
		// to the expected list by position.
		fling(v, -150, 0);
		fling(v, 150, 0);
		fling(v, 0, -250);
		fling(v, 0, 250);
		assertEquals("[PTZ 11 4, PTZ 12 4, PTZ 9 4, PTZ 10 4]", received(DOOR).toString());
	}

	@Test
	public void leavingSavesTheThumbnailThatTheRowShows() throws Exception {
		ActivityController<PlayerActivity> c = play(list, "Door");
		// The thumbnail is named by camera id under Lynkn/thumbs and must not exist before the
		// player is left.
		File thumb = new File(dir("thumbs"), "av00000101.png");
		assertFalse(thumb.exists());
		c.get().findViewById(R.id.play_back).performClick();
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		// It must be written by the time destroy returns; resuming the list must then show it 640
		// wide as the row background.
		assertTrue(thumb.length() > 0);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(list);
		idle(100);
		BitmapDrawable shown = (BitmapDrawable) row(list, "Door").findViewById(R.id.devicelist_image).getBackground();
		assertEquals(640, shown.getBitmap().getWidth());
	}

	@Test
	public void mobileDataWarningUnlessSwitchedOff() {
		// The active network becomes a connected mobile one, and the connectivity broadcast is
		// sent sticky, so the player sees mobile data when it starts.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		PlayerActivity p = play(list, "Door").get();
		// Cancel on the warning dialog must close the player.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_cancle).performClick();
		assertTrue(p.isFinishing());

		// reset clears the latest dialog, so the final assertNull shows that no new warning
		// appeared once the settings switch was turned off.
		ShadowAlertDialog.reset();
		list.findViewById(R.id.mune_setting).performClick();
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		SwitchButton warn = (SwitchButton) s.findViewById(R.id.switch_setting);
		assertTrue(warn.isChecked());
		warn.performClick();
		play(list, "Door");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
