/*
 * Checks two behaviours of the login screen, MainActivity: back asks before quitting, and the
 * WeChat login button sends an auth request without leaving the screen. Both tests build the
 * activity with Robolectric.setupActivity, drive it with clicks and key events, and idle the main
 * looper so posted work has run before they assert.
 */
package com.talretix.lynkn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;

import com.talretix.lynkn.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	@Test
	public void backAsksToQuitAndQuitsOnOk() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		pressBack(activity);
		// getLatestDialog returns the most recently created dialog, so it is fetched again after
		// the second press to get the new dialog rather than the dismissed one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());
		// Cancel only dismisses the dialog, and the activity keeps running.
		dialog.findViewById(R.id.dialog_cancle).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		pressBack(activity);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_ok).performClick();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Sends back down and up, then idles the looper so a dialog shown through posted work is up
	 * before getLatestDialog is called.
	 */
	private static void pressBack(MainActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void weixinButtonSendsItsRequestAndStays() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// watch what reaches the WeChat stand-in the screen registered with
		final IWXAPI standIn = ReflectionHelpers.getField(activity, "api");
		final List<SendAuth.Req> sent = new ArrayList<SendAuth.Req>();
		final List<Boolean> answers = new ArrayList<Boolean>();
		ReflectionHelpers.setField(activity, "api", new IWXAPI() {
			public boolean registerApp(String appId) {
				return standIn.registerApp(appId);
			}

			public boolean sendReq(SendAuth.Req req) {
				sent.add(req);
				answers.add(standIn.sendReq(req));
				return answers.get(answers.size() - 1);
			}
		});
		activity.findViewById(R.id.weixinlogin).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, sent.size());
		assertEquals("snsapi_userinfo", sent.get(0).scope);
		// The original api answered false, and the screen must still neither finish nor start
		// another activity.
		assertFalse(answers.get(0));
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
