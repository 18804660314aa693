/*
 * Drives the device list and the add/edit form under Robolectric, then checks both the rows shown
 * and the device list the server returns on login. Each test starts from its own account made by
 * TestAccounts.newAccount, so devices from other tests never appear. The helpers open the form the
 * list launched, fill it and save, then wait through TestAccounts.idle before anything is checked.
 */
package com.talretix.lynkn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talretix.lynkn.activity.DeviceListActivity;
import com.talretix.lynkn.activity.NewAddDevActivity;
import com.talretix.lynkn.data.UrlData;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Adding, editing and deleting a device, in the list and on the account server (issue 3, jobs 5-7). */
@RunWith(RobolectricTestRunner.class)
public class AccountDeviceTest {
	/**
	 * Fields in the form's order: uid, name, user, password, channel count, matching the ids used
	 * in form.
	 */
	private static final String[] PORCH = { "ACCT00000002", "Porch", "admin", "pw1", "1" };

	private static JSONArray serverDevices(String phone) throws Exception {
		// Logs in again with the password these tests use for new accounts, so the reply's devlist
		// gives what the server holds.
		TestAccounts.post(UrlData.LOGIN, "\"ua\":\"" + phone + "\",\"up\":\"123456\"");
		return TestAccounts.reply.getJSONArray("devlist");
	}

	private static String rowName(DeviceListActivity list, int row) {
		ListView rows = (ListView) list.findViewById(R.id.list);
		// Builds the row view from the adapter directly, so it does not depend on the ListView
		// having laid out its children.
		return ((TextView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.device_name_title)).getText().toString();
	}

	private static NewAddDevActivity form(DeviceListActivity list, String... fields) {
		// The intent the list actually launched carries the extras the list set for add or edit,
		// so the form starts as it would in the app.
		Intent intent = shadowOf(list).getNextStartedActivity();
		NewAddDevActivity form = Robolectric.buildActivity(NewAddDevActivity.class, intent).setup().get();
		int[] ids = { R.id.add_dev_uid, R.id.add_dev_name, R.id.add_dev_user, R.id.add_dev_pwd, R.id.add_dev_channels };
		// Fields fill in order; fewer values leave the later fields as the form set them.
		for (int i = 0; i < fields.length; i++) {
			((EditText) form.findViewById(ids[i])).setText(fields[i]);
		}
		form.findViewById(R.id.add_dev_save).performClick();
		return form;
	}

	private static NewAddDevActivity addFromMenu(DeviceListActivity list, String... fields) throws Exception {
		list.findViewById(R.id.add_device).performClick();
		ShadowWindowManagerImpl windows = Shadow.extract(list.getWindowManager());
		// The add choice shows in a separate window, not an activity, so shou_add is found by
		// searching the views of every window.
		for (View view : windows.getViews()) {
			if (view.findViewById(R.id.shou_add) != null) {
				view.findViewById(R.id.shou_add).performClick();
			}
		}
		NewAddDevActivity form = form(list, fields);
		TestAccounts.idle(3);
		return form;
	}

	@Test
	public void addedDeviceIsListedAndOnTheServerOnce() throws Exception {
		String phone = TestAccounts.newAccount(new String[0][]);
		DeviceListActivity list = TestAccounts.openDeviceList(phone);
		NewAddDevActivity form = addFromMenu(list, "av00000104", "Garden", "admin", "cam04pw", "4");
		assertTrue(ShadowToast.showedToast(form.getString(R.string.dev_add_sucess)));
		Intent shown = shadowOf(form).getNextStartedActivity();
		assertEquals(DeviceListActivity.class.getName(), shown.getComponent().getClassName());
		DeviceListActivity again = Robolectric.buildActivity(DeviceListActivity.class, shown).setup().get();
		TestAccounts.idle(1);
		assertEquals("Garden", rowName(again, 0));
		// the stand-in has this camera: its status shows on the list that opens after the add
		ListView rows = (ListView) again.findViewById(R.id.list);
		View icon = rows.getAdapter().getView(0, null, rows).findViewById(R.id.device_status_off_on);
		assertEquals(R.drawable.dev_status_on, shadowOf(icon.getBackground()).getCreatedFromResId());
		// The first server entry is the added device, keyed by its uid under dev.
		assertEquals("av00000104", serverDevices(phone).getJSONObject(0).getString("dev"));

		// Adding the same uid again must be refused with dev_add_result07 and leave a single entry
		// on the server.
		form = addFromMenu(again, "av00000104", "", "admin", "cam04pw", "4");
		assertEquals(form.getString(R.string.dev_add_result07), ShadowToast.getTextOfLatestToast());
		assertEquals(1, serverDevices(phone).length());
	}

	@Test
	public void editedDeviceShowsItsChanges() throws Exception {
		String phone = TestAccounts.newAccount(new String[][] { PORCH });
		DeviceListActivity list = TestAccounts.openDeviceList(phone);
		ListView rows = (ListView) list.findViewById(R.id.list);
		shadowOf(rows).performItemClick(0);
		rows.getChildAt(0).findViewById(R.id.dev_edit_new).performClick();
		NewAddDevActivity form = form(list, PORCH[0], "Front door", "guest", "pw9", "4");
		TestAccounts.idle(3);
		assertTrue(form.isFinishing());
		// the list as it shows on coming back
		assertEquals("Front door", rowName(Robolectric.buildActivity(DeviceListActivity.class).setup().get(), 0));
		// The channel count reaches the server as dchanums.
		assertEquals("4", serverDevices(phone).getJSONObject(0).getString("dchanums"));
	}

	@Test
	public void deletedDeviceLeavesListAndServer() throws Exception {
		String phone = TestAccounts.newAccount(new String[][] { PORCH });
		DeviceListActivity list = TestAccounts.openDeviceList(phone);
		ListView rows = (ListView) list.findViewById(R.id.list);
		// populateItems lays out the rows so getChildAt(0) exists for the delete click.
		shadowOf(rows).populateItems();
		rows.getChildAt(0).findViewById(R.id.dev_delete_new).performClick();
		TestAccounts.idle(3);
		assertTrue(ShadowToast.showedToast(list.getString(R.string.dev_del_success)));
		assertEquals(0, rows.getAdapter().getCount());
		assertEquals(0, serverDevices(phone).length());
	}
}
