/*
 * Shared setup and gestures for the Wi-Fi screen tests. Before each test the phone's Wi-Fi is on
 * with nothing in range and the server holds no share of the test networks; after each test the
 * Wi-Fi list is left and its static instance cleared. Helpers act as the phone (phoneReports,
 * onNetwork), as the user (tap, tapRow, back) or as a reader of results (joined, share, newest).
 * Every gesture idles the main looper, so the app's handlers have run before the test checks
 * anything.
 */
package com.selretra.dangqi.wifi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selretra.dangqi.PhoneWifi;
import com.selretra.dangqi.R;
import com.selretra.dangqi.main.OlderTestBase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StandInServer;

/**
 * Helpers of the tests of the older app's Wi-Fi screens: the phone's Wi-Fi is PhoneWifi (the test
 * puts networks in range; the phone reports joining and leaving as a device does); another account
 * (小鱼) shares what the signed-in one connects with; rows, popups and fields as the user taps them.
 */
@Config(shadows = PhoneWifi.class)
public abstract class OlderWifiTestBase extends OlderTestBase {

	/**
	 * HOME is the BSSID as the phone reports it, and HOME_MAC the same address without colons, the
	 * form the app and server key their records by.
	 */
	static final String HOME = "00:11:22:33:44:55";
	static final String HOME_MAC = "001122334455";
	/**
	 * The account that shares Home in homeWithSharedHome and that reads my shares as another user.
	 */
	static final String SHARER = "QQ-XIAOYU";

	@Before
	public void wifiOnNothingInRange() {
		// Clears what earlier tests put in range.
		PhoneWifi.clear();
		// Wi-Fi is on, as the device tells each new receiver of its state
		((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		// Other code locks on this same store, so rows are removed under the lock. The prefix
		// 0011223344 covers both HOME_MAC and Office's 001122334466.
		synchronized (StandInServer.store()) {
			// the test networks (Home, Office) are shared by no one yet
			StandInServer.store().table("wifis").removeIf(w -> w.get("mac").getAsString().startsWith("0011223344"));
		}
	}

	/** The user leaves the Wi-Fi list: its statics (the page on top, its views) outlive a test in the same sandbox. */
	@After
	public void leaveTheWifiList() {
		leave(WifiActivity.instance);
		// The static is reset so the next test does not find this test's page.
		WifiActivity.instance = null;
	}

	/** Me, and 小鱼 who has shared the password of the network "Home", which the phone sees. */
	static MainActivity homeWithSharedHome() throws Exception {
		person(qqAccount(), "阿猫", 1, 24);
		person(SHARER, "小鱼", 0, 22);
		// shareType 0 is the value the app itself stores for a share made with the box ticked.
		post("/wifi/addWifi.do", "{\"account\":\"" + SHARER + "\",\"ssid\":\"Home\",\"password\":\"home1234\",\"mac\":\""
				+ HOME_MAC + "\",\"shareType\":\"0\",\"cityCode\":\"75\",\"city\":\"成都市\"}");
		// The router takes home1234, the same password 小鱼 shared.
		PhoneWifi.inRange(HOME, "Home", "home1234");
		return signIn();
	}

	/** The phone tells the app where its Wi-Fi is now (NETWORK_STATE_CHANGED), as the device does. */
	static void phoneReports(Context to) {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// The phone counts as connected only with both a BSSID and a non-zero IP. A network
		// without an address is reported DISCONNECTED.
		boolean on = wm.getConnectionInfo().getBSSID() != null && wm.getConnectionInfo().getIpAddress() != 0;
		NetworkInfo ni = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		to.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, ni));
		// The looper is idled after sending, so the receivers have run by the time this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String joined() {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// null when the phone is on no network, as the tests' assertions after a disconnect
		// expect.
		return wm.getConnectionInfo().getBSSID();
	}

	/** The Wi-Fi list, from the home screen's Wi-Fi bar. */
	static WifiActivity wifiList(MainActivity main) {
		click(main, R.id.m_wifi_layout);
		Activity next = next(main);
		// The message names whatever started, so a wrong screen fails with its name.
		assertTrue(String.valueOf(next), next instanceof WifiActivity);
		return (WifiActivity) next;
	}

	/** The user comes back to a screen. */
	static void back(Activity a) {
		// Only onResume is called, not a full restart, so the screen redraws from its current
		// state.
		new Instrumentation().callActivityOnResume(a);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row of the Wi-Fi list that shows this name. */
	static View row(WifiActivity w, String name) {
		return child((ListView) w.findViewById(R.id.wifi_list), name);
	}

	/** The position of the row of a list that shows this text (rows as the adapter makes them). */
	static int position(ListView lv, String shown) {
		// Rows are built fresh by the adapter instead of read from the ListView's children, so
		// rows not laid out or scrolled off are still found.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (texts(lv.getAdapter().getView(i, null, lv)).contains(shown)) {
				return i;
			}
		}
		// With no match the test fails, listing the texts the list shows.
		throw new AssertionError(shown + " not in " + texts(lv));
	}

	/** The row of a list that shows this text. */
	static View child(ListView lv, String shown) {
		// The view returned is newly built by the adapter, not the one on screen.
		return lv.getAdapter().getView(position(lv, shown), null, lv);
	}

	/** A tap or a long press on the row of a list that shows this text. */
	static void tapRow(ListView lv, String shown, boolean longPress) {
		int position = position(lv, shown);
		View row = lv.getAdapter().getView(position, null, lv);
		if (longPress) {
			// The list's long-click listener is called directly with the position as the id; with
			// no listener set this throws NullPointerException.
			lv.getOnItemLongClickListener().onItemLongClick(lv, row, position, position);
		} else {
			// performItemClick also passes the position as the row id.
			lv.performItemClick(row, position, position);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static JsonObject share(String mac) {
		synchronized (StandInServer.store()) {
			// The server's row for a network by colonless mac, read under the store's lock, or
			// null when there is none.
			return StandInServer.store().first("wifis", "mac", mac);
		}
	}

	/** The newest share, as the server lists it to anyone. */
	static JsonObject newest() throws Exception {
		// Asks for page 1 of 20 with both ids 0, and returns the first item.
		return post("/wifi/pageFindNewShareWifis.do", "{\"fromId\":0,\"toId\":0,\"pageIndex\":1,\"pageSize\":20}")
				.getAsJsonObject("wifis").getAsJsonArray("items").get(0).getAsJsonObject();
	}

	/** The phone is on this network already (joined outside the app), and tells the app. */
	static void onNetwork(Context to, String bssid, String ssid) {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		((PhoneWifi) Shadow.extract(wm)).join(bssid, ssid, 7);
		phoneReports(to);
	}
}
