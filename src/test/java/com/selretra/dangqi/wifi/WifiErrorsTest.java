/*
 * Tests of the refusals of the Wi-Fi screens. Each failing step's toast is checked, then the test
 * shows that the phone's join, the local record and the server's share did not change. The tests
 * reuse OlderWifiTestBase's setup, so Wi-Fi is on and only the networks each test puts in range
 * are seen. The last test holds back the location answer to show what a share sends without one.
 */
package com.selretra.dangqi.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.selretra.dangqi.PhoneWifi;
import com.selretra.dangqi.R;
import com.selretra.dangqi.service.WifiService;
import com.selretra.dangqi.util.SharePreferenceUtil;

import org.junit.Test;

/** The error branches of joining, sharing and labelling: wrong and missing passwords, no connection, no name, no location fix. */
public class WifiErrorsTest extends OlderWifiTestBase {

	/**
	 * Office's BSSID; its colonless form 001122334466 keys the records checked below.
	 */
	static final String OFFICE = "00:11:22:33:44:66";

	/** Wrong passwords join nothing, and neither the phone's nor the shared password changes. */
	@Test
	public void wrongOrMissingPasswordsChangeNothing() throws Exception {
		String me = person(qqAccount(), "阿猫", 1, 24);
		post("/wifi/addWifi.do", "{\"account\":\"" + me + "\",\"ssid\":\"Home\",\"password\":\"home1234\",\"mac\":\"" + HOME_MAC + "\"}");
		// My stored password for Home is home1234, but the router takes home5678, so the
		// long-press join below fails and home1234 must stay.
		PhoneWifi.inRange(HOME, "Home", "home5678");
		PhoneWifi.inRange(OFFICE, "Office", "work2015");
		MainActivity main = signIn();
		WifiActivity w = wifiList(main);

		tap(row(w, "Office").findViewById(R.id.w_item_content));
		final Activity connect = next(w);
		// An empty password is refused at once with a toast, and no join is tried.
		typeIn(connect, R.id.c_password, "");
		click(connect, R.id.c_connect);
		assertEquals("请输入密码", toast());
		typeIn(connect, R.id.c_password, "work2016");
		click(connect, R.id.c_connect);
		// A wrong password fails after a wait. The connect screen stays open, and nothing is
		// stored locally or on the server.
		waitFor(() -> "没连上，再试试".equals(toast()));
		assertFalse(connect.isFinishing());
		assertNull(joined());
		assertNull(new WifiService(w).findWifi("001122334466"));
		assertNull(share("001122334466"));

		tapRow((ListView) w.findViewById(R.id.wifi_list), "Home", true);
		// The long-press popup opens with an empty password field, so connecting right away is
		// refused.
		tap(popup().findViewById(R.id.connect_btn));
		assertEquals("请输入密码", toast());
		((TextView) popup().findViewById(R.id.password)).setText("home9999");
		tap(popup().findViewById(R.id.connect_btn));
		waitFor(() -> "连接WiFi失败".equals(toast()));
		assertNull(joined());
		assertEquals("home1234", new WifiService(w).findWifi(HOME_MAC).getPassword());
		assertEquals("home1234", share(HOME_MAC).get("password").getAsString());
	}

	/** Sharing and labelling need a connected network; a venue needs a search and a name. */
	@Test
	public void shareAndLabelNeedAConnectionAndAName() throws Exception {
		person(qqAccount(), "阿猫", 1, 24);
		PhoneWifi.inRange(HOME, "Home", "home1234");
		MainActivity main = signIn();
		WifiActivity w = wifiList(main);
		// Before any join both buttons only show a toast and start no screen.
		click(w, R.id.wifi_shop_qz);
		assertEquals("先连接WiFi", toast());
		click(w, R.id.wifi_shop_share);
		assertEquals("先连接WiFi", toast());
		assertNull(shadowOf(w).getNextStartedActivity());

		onNetwork(main, HOME, "Home");
		click(w, R.id.wifi_shop_qz);
		final Activity shop = next(w);
		shadowOf(shop).setCurrentFocus(shop.findViewById(R.id.s_search_edit));
		final ListView places = (ListView) shop.findViewById(R.id.s_lv);
		waitFor(() -> places.getChildCount() > 0);
		// An empty search with no type chosen is refused.
		type(shop, R.id.s_search_edit, "");
		click(shop, R.id.s_search_btn);
		assertEquals("请选择类型或直接输入需搜索值", toast());
		tapRow(places, "转角咖啡", false);
		((TextView) popup().findViewById(R.id.edit_name)).setText("");
		tap(popup().findViewById(R.id.save_name));
		assertEquals("请输入商户名称", toast());
		assertFalse(shop.isFinishing());
		assertNull(share(HOME_MAC));
	}

	/**
	 * The share goes out 8 s after the connect with the city the phone knows then: when the location
	 * service has not answered by then, no city (not the one of an earlier fix).
	 */
	@Test
	public void aShareWithoutALocationFixHasNoCity() throws Exception {
		person(qqAccount(), "阿猫", 1, 24);
		PhoneWifi.inRange(HOME, "Home", "home1234");
		MainActivity main = signIn();
		WifiActivity w = wifiList(main);
		tap(row(w, "Home").findViewById(R.id.w_item_content));
		final Activity connect = next(w);
		typeIn(connect, R.id.c_password, "home1234");
		// The phone already holds 成都市 from an earlier location answer, and the share must not
		// reuse it.
		assertEquals("成都市", new SharePreferenceUtil(w, "DANDQI_INFO").getCity());
		// Location answers are held back 60,000 ms, far beyond the 8 s before the share goes out.
		// The finally block restores immediate answers even when the wait fails.
		LocationClient.answerAfter(60000);
		try {
			click(connect, R.id.c_connect);
			waitFor(() -> share(HOME_MAC) != null);
		} finally {
			LocationClient.answerAfter(0);
		}
		// The share then has no city field, and its cityCode is 0.
		assertFalse(share(HOME_MAC).toString(), share(HOME_MAC).has("city"));
		assertEquals("0", share(HOME_MAC).get("cityCode").getAsString());
	}
}
