/*
 * Drives the Wi-Fi management screen against networks that PhoneWifi puts in range: joining one
 * with its password, occupying it for a nearby shop and sharing, failing on a wrong password, the
 * screen when Wi-Fi is off, and a shop network that is already taken. wifiManager opens the screen
 * and waits for the scan. connect taps the HOME row and submits the password in the popup, and the
 * tests then follow the popups and the activities opened next. Results on the server side are read
 * from StandInServer's Store while holding its lock. Every test that calls wifiManager must first
 * put a network named HomeNet in range, because that name is what it waits for.
 */
package com.selretra.dangqi.activity.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.selretra.dangqi.PhoneWifi;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.setting.SetShareActivity;
import com.selretra.dangqi.activity.setting.ShopBaiduActivity;
import com.selretra.dangqi.activity.setting.ShopHandActivity;
import com.selretra.dangqi.activity.wode.HostOpenedTestBase;
import com.selretra.dangqi.db.WifiDao;
import com.selretra.dangqi.dto.BaiduAddress;
import com.selretra.dangqi.model.Wifi;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import server.StandInServer;
import server.Store;

/** Wi-Fi management — connect to a network in range, occupy it for a shop, share. */
public class WifiManagerTest extends HostOpenedTestBase {

	/**
	 * The MAC of the network the tests join, written with colons as PhoneWifi takes it; the list
	 * rows and the server keep it without colons.
	 */
	private static final String HOME = "3c:4a:92:bb:03:03";

	/** Opens Wi-Fi management and waits for the list of the networks in range. */
	private static WifiManagerActivity wifiManager() throws Exception {
		final WifiManagerActivity act = open(WifiManagerActivity.class, null);
		// Advances the main looper past that delay, so the scan has been posted before waitFor
		// starts polling the visible texts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the first scan runs 100 ms after start
		waitFor(() -> texts(act.getWindow().getDecorView()).contains("HomeNet"));
		return act;
	}

	/** Taps the network, types its password into the connect window and connects. */
	private static void connect(WifiManagerActivity act, String password) {
		// The rows sit in a list inside the pull-to-refresh wrapper, so positions and items are
		// read from getRefreshableView.
		ListView lv = ((PullToRefreshListView) act.findViewById(R.id.wm_wifi_lv)).getRefreshableView();
		for (int i = 0; i < lv.getCount(); i++) {
			// Row items are WifiDTOs whose MAC has no colons, so HOME has its colons removed
			// before the comparison.
			if (HOME.replace(":", "").equals(((com.selretra.dangqi.dto.WifiDTO) lv.getItemAtPosition(i)).getMac())) {
				tapRow(lv, i);
			}
		}
		((TextView) popup().findViewById(R.id.con_password)).setText(password);
		popup().findViewById(R.id.con_btn).performClick();
	}

	@Test
	public void connectOccupyAndShare() throws Exception {
		PhoneWifi.inRange(HOME, "HomeNet", "home1234");
		PhoneWifi.inRange("0c:72:2c:11:00:01", "MiaoCafe", "miao2015");
		logInSeedUser();
		WifiManagerActivity act = wifiManager();

		connect(act, "home1234");
		// The occupy button shows up in the popup only after a successful join, so its presence
		// marks the connection as done.
		waitFor(() -> popupHas(R.id.wifi_zl_btn));
		// WifiDao keeps the joined network's password under the MAC without colons, and that is
		// the key this lookup uses.
		List<Wifi> saved = WifiDao.findWifisByInMacs(Collections.singletonList("3c4a92bb0303"));
		assertEquals("home1234", saved.get(0).getPassword());

		popup().findViewById(R.id.wifi_zl_btn).performClick();
		// Occupying leads to a list of shops near the phone; the first one is tapped and confirmed
		// in the dialog.
		Activity baidu = next(act);
		assertTrue(baidu instanceof ShopBaiduActivity);
		final ListView nearby = (ListView) baidu.findViewById(R.id.shop_b_lv); // eateries near the phone
		waitFor(() -> nearby.getAdapter().getCount() > 0);
		BaiduAddress shop = (BaiduAddress) nearby.getAdapter().getItem(0);
		tapRow(nearby, 0);
		confirmSimpleDialog(); // 确定是该商家？
		waitFor(() -> popupHas(R.id.wifi_zl_su_jb));
		// The success popup reports 50, the same amount EarningTest counts for each Wi-Fi the user
		// occupies.
		assertEquals("50", ((TextView) popup().findViewById(R.id.wifi_zl_su_jb)).getText().toString());
		Store store = StandInServer.store();
		// The store is read under its own lock because the server answers the app's requests from
		// it; the occupation must carry the seed user's number and the chosen shop's name.
		synchronized (store) {
			assertEquals("U1001", server.Wire.str(store.first("wifiOccupations", "mac", "3c4a92bb0303"), "userNo"));
			assertEquals(shop.getName(), server.Wire.str(store.first("wifiOccupations", "mac", "3c4a92bb0303"), "shopName"));
		}

		// Sharing from the success popup closes the shop screen and starts the share screen, which
		// is read from the shadow's next started intent.
		popup().findViewById(R.id.wifi_zl_su_share).performClick();
		assertTrue(baidu.isFinishing());
		assertEquals(SetShareActivity.class.getName(), shadowOf(baidu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordKeepsTheWindowWithTheFailure() throws Exception {
		PhoneWifi.inRange(HOME, "HomeNet", "home1234");
		WifiManagerActivity act = wifiManager();
		connect(act, "home9999");
		// Sleeping through most of the app's 15 s join timeout leaves waitFor only the last
		// stretch before the failure text appears.
		Thread.sleep(14000); // the app waits up to 15 s for the phone to join
		waitFor(() -> ((TextView) popup().findViewById(R.id.con_load_txt)).getText().toString().equals("连接失败，密码输入有误"));
		// A failed join must not offer the occupy button.
		assertFalse(popupHas(R.id.wifi_zl_btn));
	}

	@Test
	public void wifiOffShowsTheWayToTurnItOn() throws Exception {
		((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		WifiManagerActivity act = open(WifiManagerActivity.class, null);
		assertTrue(act.findViewById(R.id.wm_wifi_home_no_open).isShown());
		assertFalse(act.findViewById(R.id.wm_wifi_home).isShown());
	}

	@Test
	public void aShopsOwnNetworkIsAlreadyTaken() throws Exception {
		logInSeedUser();
		Wifi cafe = new Wifi();
		cafe.setMac("0c722c110001");
		cafe.setPassword("miao2015");
		Intent i = new Intent();
		// These extras mark the shop screen as opened from Wi-Fi management for this network; the
		// toast then depends on the server refusing an occupation of this MAC.
		i.putExtra("fromView", "wifiManager");
		i.putExtra("wifi", cafe);
		ShopHandActivity hand = open(ShopHandActivity.class, i);
		typeIn(hand, R.id.shop_hand_edit, "喵喵咖啡");
		click(hand, "onClickSure");
		waitToast("已被占领");
		assertNotNull(hand);
	}
}
