/*
 * Checks GetPasswordService against the server's wifis table. Started as the host's alarm starts
 * it, the service copies shared passwords into the local WifiService table and records the newest
 * date it saw as the begin date. On its next start it fetches only rows newer than that. A second
 * test shows that nothing is copied when the fetch preference is off.
 */
package com.selretra.dangqi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.selretra.dangqi.AppTestBase;
import com.selretra.dangqi.service.WifiService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import server.StandInServer;
import server.Store;
import server.Wire;

/** The host starts the password service; it restores the shared passwords into the local table. */
public class GetPasswordServiceTest extends AppTestBase {

	/** Starts the service as the host's alarm does and waits until it stops itself. */
	private static void runService() throws Exception {
		// Built with the ACTION intent and started once; the service stopping itself is the signal
		// that its run is done.
		ServiceController<GetPasswordService> c = Robolectric.buildService(GetPasswordService.class,
				new Intent(GetPasswordService.ACTION)).create().startCommand(0, 1);
		waitFor(() -> org.robolectric.Shadows.shadowOf(c.get()).isStoppedBySelf());
		c.destroy();
	}

	/** A password shared on the server at that date. */
	private static void share(String mac, String ssid, String password, String date) {
		// Rows are added under the store's lock.
		synchronized (StandInServer.store()) {
			StandInServer.store().table("wifis").add(JsonParser.parseString("{\"mac\":\"" + mac + "\",\"ssid\":\"" + ssid
					+ "\",\"password\":\"" + password + "\",\"date\":\"" + date + "\"}").getAsJsonObject());
		}
	}

	@Test
	public void restoresSharedPasswordsAndResumesAfterTheLast() throws Exception {
		// Each test adds its own rows instead of relying on what the table already holds.
		share("3c4a92aa0404", "Book", "book2015", "2015-05-01 10:00:00"); // this test's own (other tests may empty the table)
		share("3c4a92aa0505", "Gym", "gym2015", "2015-05-02 10:00:00");
		WifiService local = new WifiService(RuntimeEnvironment.getApplication());
		runService();
		assertEquals("book2015", local.findWifi("3c4a92aa0404").getPassword());
		assertEquals("gym2015", local.findWifi("3c4a92aa0505").getPassword());
		SharePreferenceUtil util = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "DANDQI_INFO");
		// The begin date must equal the largest date in the whole table, not just in the two rows
		// added here; the fixed year-month-day hour:minute:second form sorts as text in time
		// order, so compareTo finds the newest.
		String newest = "";
		Store store = StandInServer.store();
		synchronized (store) {
			for (JsonObject w : store.table("wifis")) {
				newest = Wire.str(w, "date").compareTo(newest) > 0 ? Wire.str(w, "date") : newest;
			}
		}
		// a password shared later comes with the next start, from where the last one ended
		share("3c4a92aa0303", "NewTea", "tea00001", "2099-06-01 08:00:00");
		assertEquals(newest, util.getBeginDate());
		// Not fetched until the service runs again.
		assertNull(local.findWifi("3c4a92aa0303"));
		runService();
		assertEquals("tea00001", local.findWifi("3c4a92aa0303").getPassword());
		// After the second run the begin date moves to the new row's date.
		assertEquals("2099-06-01 08:00:00", util.getBeginDate());
	}

	@Test
	public void fetchesNothingWhenTurnedOff() throws Exception {
		share("3c4a92aa0606", "Tea", "tea2015", "2015-05-03 10:00:00");
		// With the fetch off the service is started without the ACTION intent, so the test waits a
		// fixed time and drains the main looper before checking that nothing arrived.
		new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "DANDQI_INFO").setIsGetPassword(false);
		ServiceController<GetPasswordService> c = Robolectric.buildService(GetPasswordService.class).create().startCommand(0, 1);
		Thread.sleep(300);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(new WifiService(RuntimeEnvironment.getApplication()).findWifi("3c4a92aa0606"));
		c.destroy();
	}
}
