/*
 * Gives the shop tests a phone-like Wi-Fi and a way into the shops tab. A test first sets up the
 * radio: sees for the scan results, and joined for the current access point and an active Wi-Fi
 * network. It then calls launch, which goes through the splash and waits until the list has
 * loaded. DeviceWifi counts each reconnect the app makes, and joinsWhenAsked answers those
 * requests one at a time by checking the requested ssid and then calling joined. The app's static
 * shop, Wi-Fi and cart maps and the two join counters outlive a single test, so clearShopState
 * resets them before and after every test.
 */
package com.selretra.dangqi.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.selretra.dangqi.AppTestBase;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.activity.login.WelcomeActivity;
import com.selretra.dangqi.activity.wode.MiaodianDetailActivity;
import com.selretra.dangqi.adapter.TypeGoodsAdapter;
import com.selretra.dangqi.dto.PageIndexShop;
import com.selretra.dangqi.util.WifiConnectUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the shop tests: the shops tab reached from the launcher, and the phone's Wi-Fi as a
 * device gives it (the networks it sees, the network it joins) through Robolectric's shadows.
 * Seeded shops: 喵喵咖啡 (MiaoCafe 0c:72:2c:11:00:01, has surprises), 老街面馆 (LaojieNoodle
 * 0c:72:2c:22:00:01, none), 江边茶馆.
 */
@Config(qualifiers = "w360dp-h720dp", shadows = ShopTestBase.DeviceWifi.class)
public abstract class ShopTestBase extends AppTestBase {

	/**
	 * BSSIDs that the tests put in scans and connections. The class comment gives the first two as
	 * the seeded shops' access points. The third matches no shop, so in the tests below ending up
	 * on it under a shop's ssid leads to the failed-connection toast.
	 */
	public static final String CAFE_MAC = "0c:72:2c:11:00:01";
	public static final String NOODLE_MAC = "0c:72:2c:22:00:01";
	public static final String STRANGER_MAC = "0c:72:2c:99:00:01";

	/**
	 * Runs both before and after each test. That way a test starts clean even if the one before it
	 * failed half-way.
	 */
	@Before
	@After
	public void clearShopState() {
		// statics of the app outlive one test in the same sandbox (and would reach other tests)
		MyApplication.shopIndex = null;
		MyApplication.shopIndexMap.clear();
		MyApplication.nearWifiMap.clear();
		WifiConnectUtil.localWifis.clear();
		WifiConnectUtil.localWifisMap.clear();
		TypeGoodsAdapter.countMap.clear();
		TypeGoodsAdapter.priceMap.clear();
		// joins and answered are reset together so that joinsWhenAsked compares counts that both
		// start at 0. If only one were reset, its wait would pass at once or never.
		DeviceWifi.joins = 0;
		answered = 0;
	}

	public static WifiManager wifi() {
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	/** The networks the phone's scan finds: pairs of ssid and BSSID. */
	public static void sees(String... ssidAndBssid) {
		// Reads the arguments in pairs, so an odd count fails at ssidAndBssid[i + 1] with an index
		// exception.
		List<ScanResult> results = new ArrayList<ScanResult>();
		for (int i = 0; i < ssidAndBssid.length; i += 2) {
			// Signal is -50 minus the even index. For three pairs that gives -50, -52 and -54, so
			// earlier pairs are slightly stronger. Every network is WPA2-PSK on 2437 MHz.
			results.add(ShadowScanResult.newInstance(ssidAndBssid[i], ssidAndBssid[i + 1], "[WPA2-PSK-CCMP][ESS]",
					-50 - i, 2437));
		}
		// Replaces the whole scan list, so calling sees again drops the networks named before.
		shadowOf(wifi()).setScanResults(results);
	}

	/** The phone is on this access point: Wi-Fi connected, with an address. */
	public static void joined(String ssid, String bssid) throws Exception {
		// Edits the info object the manager reports, so the app's later getConnectionInfo calls
		// see this ssid and BSSID.
		WifiInfo info = wifi().getConnectionInfo();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active connected TYPE_WIFI network, the app would see the phone as off Wi-Fi
		// even with the ssid set.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * As a device does: once the app has asked to join a network (it must be ssid), the phone gets
	 * onto bssid with an address.
	 */
	public static void joinsWhenAsked(String ssid, String bssid) throws Exception {
		// Waits until the app has made one more reconnect than has been answered. Example: joins
		// goes 0 to 1 when the app asks, the wait passes with answered 0, and answered becomes 1.
		// The next call therefore needs a fresh request.
		waitFor(() -> DeviceWifi.joins > answered);
		answered = DeviceWifi.joins;
		// The manager reports SSIDs in quotes, so the requested network must already be "ssid"
		// here. A request for the wrong network fails before the phone is put on bssid.
		assertEquals("\"" + ssid + "\"", wifi().getConnectionInfo().getSSID());
		joined(ssid, bssid);
	}

	/**
	 * How many of DeviceWifi.joins have been answered. joinsWhenAsked is the only method that
	 * advances it.
	 */
	private static int answered;

	/**
	 * Robolectric's Wi-Fi shadow, with the two steps it leaves out done as a phone does them:
	 * disconnect() drops the current network (the phone falls back to mobile data), and each
	 * reconnect() (the app's "join this network") is counted so the test can answer it.
	 */
	@Implements(WifiManager.class)
	public static class DeviceWifi extends ShadowWifiManager {
		/**
		 * volatile so that an increment made wherever the app calls reconnect is seen by the
		 * test's polling condition.
		 */
		static volatile int joins;

		@Implementation
		protected boolean disconnect() {
			// A fresh WifiInfo carries no ssid or BSSID, so the app sees no current network.
			setConnectionInfo(ShadowWifiInfo.newInstance());
			ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
			return true;
		}

		@Implementation
		@Override
		protected boolean reconnect() {
			// Keeps the base shadow's behaviour and return value, and only adds the count.
			boolean asked = super.reconnect();
			joins++;
			return asked;
		}
	}

	/** The launcher, then the tab host on its shops tab with the list loaded. */
	public static TabBaseActivity launch() throws Exception {
		Activity welcome = open(WelcomeActivity.class, null);
		// The cold-start splash starts nothing until about 3 seconds of main-looper time have
		// passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		final TabBaseActivity host = (TabBaseActivity) next(welcome);
		// 江边茶馆 is the last seeded shop in the list, so its name showing means the server's list
		// has been rendered.
		waitFor(() -> texts(shops(host).getWindow().getDecorView()).contains("江边茶馆"));
		return host;
	}

	public static MiaodianTabActivity shops(TabBaseActivity host) {
		// The tab host shows each tab as a child activity, so the current one is the shops tab
		// only while that tab is selected.
		return (MiaodianTabActivity) host.getLocalActivityManager().getCurrentActivity();
	}

	/** Lets delayed work of the screens run (the shops tab opens a shop 200 ms after a connect). */
	public static void later() {
		// 300 ms covers the 200 ms delay with room to spare.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Taps the row at position of a list. */
	public static void tapRow(View list, int position) {
		ListView lv = (ListView) list;
		// Passes no row view and the adapter's id for position. The idle runs whatever the click
		// handler posts.
		lv.performItemClick(null, position, lv.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the shops tab's row of a shop, by its name; returns the shop's page it opens. */
	public static MiaodianDetailActivity openShop(TabBaseActivity host, String name) throws Exception {
		ListView lv = (ListView) shops(host).findViewById(android.R.id.list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Assumes every item in the adapter is a PageIndexShop, otherwise the cast fails.
			if (name.equals(((PageIndexShop) lv.getAdapter().getItem(i)).getName())) {
				tapRow(lv, i);
				return (MiaodianDetailActivity) next(host);
			}
		}
		// Fails the test when no row has that name, rather than returning null.
		throw new AssertionError("no row " + name);
	}
}
