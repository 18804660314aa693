/*
 * Drives the device list screen under Robolectric through its own controls: the small menu button
 * and its entries, the add popup, the device rows with their edit and channel controls, and the
 * head image round trip through the account screen. Each test makes a new account with
 * TestAccounts and opens the list on it. The test then reads the queue of started intents to see
 * which screen each tap leads to. Popups are read from the private popupWindow field. Image checks
 * poll with shows, because the loader may deliver after the click returns. The last test calls
 * CallbackImpl directly on two bare ImageViews.
 */
package com.talretix.lynkn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talretix.lynkn.R;
import com.talretix.lynkn.TestAccounts;
import com.talretix.lynkn.utils.CallbackImpl;
import com.talretix.lynkn.utils.SlidingMenu;
import com.talretix.lynkn.zxing.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

// The device list's own controls: side menu, add popup, rows and head image (issue 6, jobs 2-5).
@RunWith(RobolectricTestRunner.class)
public class DeviceListScreensTest {

	/**
	 * Creates a new account holding the given rows and opens the device list signed in to it;
	 * open() with no arguments passes an empty array of rows.
	 */
	private static DeviceListActivity open(String[]... rows) throws Exception {
		return TestAccounts.openDeviceList(TestAccounts.newAccount(rows));
	}

	/**
	 * Takes the next started intent off the shadow queue and returns its target class name, or
	 * null when nothing was started; each call consumes one intent, so a second call sees the
	 * following one.
	 */
	private static String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/**
	 * Sends both the down and the up event of the back key, so the press is complete whichever of
	 * the two the screen or popup acts on.
	 */
	private static void back(View view) {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void sideMenuTogglesOpensItsScreensAndBackClosesMenuOrPopupFirst() throws Exception {
		// The small fuction_setting button toggles the menu: togglestate true goes with scroll 0
		// (open), and a second click closes it and scrolls the menu to a positive X.
		DeviceListActivity list = open();
		SlidingMenu menu = (SlidingMenu) list.findViewById(R.id.id_menu);
		View small = list.findViewById(R.id.fuction_setting);
		small.performClick();
		assertTrue(menu.togglestate());
		assertEquals(0, menu.getScrollX());
		small.performClick();
		assertFalse(menu.togglestate());
		assertTrue(menu.getScrollX() > 0);

		int[] entries = { R.id.mune_file, R.id.mune_help, R.id.mune_setting };
		Class<?>[] screens = { LocalFileActivity.class, HelpActivity.class, SettingActivity.class };
		// Each pass reopens the menu first, because choosing an entry closes it, as the
		// assertFalse checks before the started screen is read.
		for (int i = 0; i < entries.length; i++) {
			small.performClick();
			list.findViewById(entries[i]).performClick();
			assertFalse(menu.togglestate());
			assertEquals(screens[i].getName(), next(list));
		}

		// back closes the open menu, then the open popup, and only then leaves for the home screen
		small.performClick();
		// With the menu open, back only closes it and starts nothing; the assertNull further down
		// also covers this press.
		back(list.getWindow().getDecorView());
		assertFalse(menu.togglestate());
		list.findViewById(R.id.add_device).performClick();
		// The main looper is idled so any work posted by the add click has run before the private
		// popupWindow field is read.
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow popup = ReflectionHelpers.getField(list, "popupWindow");
		assertTrue(popup.isShowing());
		// Back goes to the popup's own root view, because the popup window receives its key events
		// apart from the activity window.
		back(popup.getContentView().getRootView());
		assertFalse(popup.isShowing());
		assertNull(shadowOf(list).getNextStartedActivity());
		back(list.getWindow().getDecorView());
		// Only the third back, with nothing open, starts a CATEGORY_HOME intent, and the list must
		// not be finishing afterwards.
		assertTrue(shadowOf(list).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(list.isFinishing());
	}

	@Test
	public void addPopupOpensNetworkSearchQrScanAndManualAdd() throws Exception {
		DeviceListActivity list = open();
		int[] buttons = { R.id.net_serch, R.id.weima_serch, R.id.shou_add };
		Class<?>[] screens = { SerchedActivity.class, CaptureActivity.class, NewAddDevActivity.class };
		// Every popup button closes the popup before starting its screen, so each pass clicks
		// add_device again to get a showing popup.
		for (int i = 0; i < buttons.length; i++) {
			list.findViewById(R.id.add_device).performClick();
			PopupWindow popup = ReflectionHelpers.getField(list, "popupWindow");
			assertTrue(popup.isShowing());
			popup.getContentView().findViewById(buttons[i]).performClick();
			assertFalse(popup.isShowing());
			Intent intent = shadowOf(list).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// The manual add entry at index 2 must also carry shou set to true and mychannels of
			// 1; the other two are checked only by class.
			if (i == 2) {
				assertTrue(intent.getBooleanExtra("shou", false));
				assertEquals(1, intent.getIntExtra("mychannels", 0));
			}
		}
	}

	/**
	 * Scans only the ListView's attached children, so a row that is not laid out cannot be found;
	 * the test fails with an AssertionError rather than getting null.
	 */
	private static View row(ListView rows, String name) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.device_name_title)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError(name + " not shown");
	}

	@Test
	public void rowTapShowsEditControlsAndChannelControlTogglesChannelList() throws Exception {
		DeviceListActivity list = open(new String[] { "av00000101", "Door", "admin", "cam01pw", "1" },
				new String[] { "av00000104", "Yard", "admin", "cam04pw", "4" });
		ListView rows = (ListView) list.findViewById(R.id.list);
		View door = row(rows, "Door"), yard = row(rows, "Yard");
		View edit = door.findViewById(R.id.edit_bg_new);
		assertEquals(View.INVISIBLE, edit.getVisibility());
		// A tap on a row toggles its edit overlay: the first performItemClick shows edit_bg_new
		// and the second hides it again.
		rows.performItemClick(door, rows.getPositionForView(door), 0);
		assertEquals(View.VISIBLE, edit.getVisibility());
		rows.performItemClick(door, rows.getPositionForView(door), 0);
		assertEquals(View.INVISIBLE, edit.getVisibility());

		// Door, whose last field is 1, keeps its channel control invisible, unlike Yard, whose
		// last field is 4.
		assertEquals(View.INVISIBLE, door.findViewById(R.id.dev_edit_bg_chanums).getVisibility());
		// the open/closed mark is kept per row position across screens: start from either state
		ListView channels = (ListView) yard.findViewById(R.id.chanums_list);
		for (int i = 0; i < 2; i++) {
			// The start state is unknown, so each pass records it and expects the opposite:
			// VISIBLE goes to GONE, anything else goes to VISIBLE, and two passes cover both
			// directions.
			boolean open = channels.getVisibility() == View.VISIBLE;
			yard.findViewById(R.id.dev_edit_bg_chanums).performClick();
			assertEquals(open ? View.GONE : View.VISIBLE, channels.getVisibility());
		}
		// The channel list has one entry per channel, matching the 4 in Yard's row array.
		assertEquals(4, channels.getAdapter().getCount());
	}

	// Opens the account screen from the head image, leaves it with back and hands its answer back.
	private static UserInfoActivity visitUserInfo(DeviceListActivity list) {
		// The head image must start the account screen for a result with request code 1. That
		// intent is then used to build a real UserInfoActivity.
		list.findViewById(R.id.head_image).performClick();
		ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(1, request.requestCode);
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, request.intent).setup().get();
		back(info.getWindow().getDecorView());
		assertTrue(info.isFinishing());
		// receiveResult hands the account screen's result code and intent back to the list, as the
		// system would when the account screen closes.
		shadowOf(list).receiveResult(request.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		return info;
	}

	// Waits for the image loader: true once the view shows a bitmap of that width or that resource.
	private static boolean shows(View view, int widthOrRes) throws InterruptedException {
		// Polls up to 300 times, sleeping 10 ms and idling the main looper on each pass, so it
		// gives up after roughly three seconds. The int is matched both as the resource id the
		// drawable came from and as a bitmap width, so 20 matches the PNG written below and
		// R.drawable ids match placeholders.
		for (int i = 0; i < 300; i++) {
			Drawable image = ((ImageView) view).getDrawable();
			if (shadowOf(image).getCreatedFromResId() == widthOrRes || image instanceof BitmapDrawable
					&& ((BitmapDrawable) image).getBitmap().getWidth() == widthOrRes) {
				return true;
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return false;
	}

	@Test
	public void headImageShowsAccountAndReturnShowsNameAndImageOrPlaceholder() throws Exception {
		String phone = TestAccounts.newAccount(new String[0][]);
		DeviceListActivity list = TestAccounts.openDeviceList(phone);
		// A 20 by 20 PNG is written to the files dir; its width of 20 is what shows looks for
		// later.
		File png = new File(list.getFilesDir(), "head.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// the server stand-in keeps no head image for phone accounts: give the stored account one
		SharedPreferences account = list.getSharedPreferences("userinfo", 0);
		// headurl in the userinfo prefs is pointed at the file's file: URI, so the head image is
		// loaded from that file.
		account.edit().putString("headurl", png.toURI().toString()).commit();

		UserInfoActivity info = visitUserInfo(list);
		assertEquals(phone, ((TextView) info.findViewById(R.id.userinfo_username)).getText().toString());
		// After the return, the account screen and both list views, head_image and the small
		// fuction_setting button, must show the 20 pixel bitmap.
		assertTrue(shows(info.findViewById(R.id.userinfo_head), 20));
		assertEquals(phone, ((TextView) list.findViewById(R.id.user_name)).getText().toString());
		assertTrue(shows(list.findViewById(R.id.head_image), 20));
		assertTrue(shows(list.findViewById(R.id.fuction_setting), 20));

		// Appending .gone points headurl at a file that does not exist, so each view must fall
		// back to its own placeholder drawable.
		account.edit().putString("headurl", png.toURI() + ".gone").commit();
		visitUserInfo(list);
		assertTrue(shows(list.findViewById(R.id.head_image), R.drawable.userinfoimg));
		assertTrue(shows(list.findViewById(R.id.fuction_setting), R.drawable.devicelist_headimage));
	}

	@Test
	public void twoImageLoadsEachReachTheirOwnViews() {
		// Two CallbackImpl instances exist before the first delivers its image; the red drawable
		// must land only on first, and second stays empty.
		ImageView first = new ImageView(RuntimeEnvironment.getApplication());
		ImageView second = new ImageView(RuntimeEnvironment.getApplication());
		CallbackImpl firstLoad = new CallbackImpl(first, null);
		new CallbackImpl(second, null); // a second load starts before the first one's image is in
		Drawable image = new ColorDrawable(Color.RED);
		firstLoad.imageLoad(image);
		assertEquals(image, first.getDrawable());
		assertNull(second.getDrawable());
	}
}
