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

/** Job 44: the host starts the password service; it restores the shared passwords into the local table. */
public class GetPasswordServiceTest extends AppTestBase {

	/** Starts the service as the host's alarm does and waits until it stops itself. */
	private static void runService() throws Exception {
		ServiceController<GetPasswordService> c = Robolectric.buildService(GetPasswordService.class,
				new Intent(GetPasswordService.ACTION)).create().startCommand(0, 1);
		waitFor(() -> org.robolectric.Shadows.shadowOf(c.get()).isStoppedBySelf());
		c.destroy();
	}

	@Test
	public void restoresSharedPasswordsAndResumesAfterTheLast() throws Exception {
		WifiService local = new WifiService(RuntimeEnvironment.getApplication());
		runService();
		assertEquals("read2015", local.findWifi("3c4a92aa0101").getPassword());
		assertEquals("gym88888", local.findWifi("3c4a92aa0202").getPassword());
		SharePreferenceUtil util = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "DANDQI_INFO");
		String newest = "";
		Store store = StandInServer.store();
		synchronized (store) {
			for (JsonObject w : store.table("wifis")) {
				newest = Wire.str(w, "date").compareTo(newest) > 0 ? Wire.str(w, "date") : newest;
			}
			// a password shared later comes with the next start, from where the last one ended
			store.table("wifis").add(JsonParser.parseString("{\"mac\":\"3c4a92aa0303\",\"ssid\":\"NewTea\","
					+ "\"password\":\"tea00001\",\"date\":\"2099-06-01 08:00:00\"}").getAsJsonObject());
		}
		assertEquals(newest, util.getBeginDate());
		assertNull(local.findWifi("3c4a92aa0303"));
		runService();
		assertEquals("tea00001", local.findWifi("3c4a92aa0303").getPassword());
		assertEquals("2099-06-01 08:00:00", util.getBeginDate());
	}

	@Test
	public void fetchesNothingWhenTurnedOff() throws Exception {
		new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "DANDQI_INFO").setIsGetPassword(false);
		ServiceController<GetPasswordService> c = Robolectric.buildService(GetPasswordService.class).create().startCommand(0, 1);
		Thread.sleep(300);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(new WifiService(RuntimeEnvironment.getApplication()).findWifi("3c4a92aa0101"));
		c.destroy();
	}
}
