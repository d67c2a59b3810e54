package com.selretra.dangqi.wifi;

import static org.junit.Assert.assertEquals;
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
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selretra.dangqi.PhoneWifi;
import com.selretra.dangqi.R;
import com.selretra.dangqi.main.OlderTestBase;
import com.selretra.dangqi.service.WifiService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StandInServer;

/**
 * Jobs 3-7 of the older app, from QQ sign-in: the Wi-Fi list and connect, sharing a password,
 * labelling a venue, the newest shares with the password download, and the achievements. The
 * phone's Wi-Fi is PhoneWifi; another account (小鱼) shares what the signed-in one connects with.
 */
@Config(shadows = PhoneWifi.class)
public class WifiJobsTest extends OlderTestBase {

	static final String HOME = "00:11:22:33:44:55";
	static final String HOME_MAC = "001122334455";
	static final String SHARER = "QQ-XIAOYU";

	@Before
	public void nothingInRange() {
		PhoneWifi.clear();
		synchronized (StandInServer.store()) {
			StandInServer.store().table("wifis").removeIf(w -> HOME_MAC.equals(w.get("mac").getAsString()));
		}
	}

	/** Me, and 小鱼 who has shared the password of the network "Home", which the phone sees. */
	static MainActivity homeWithSharedHome() throws Exception {
		person(qqAccount(), "阿猫", 1, 24);
		person(SHARER, "小鱼", 0, 22);
		post("/wifi/addWifi.do", "{\"account\":\"" + SHARER + "\",\"ssid\":\"Home\",\"password\":\"home1234\",\"mac\":\""
				+ HOME_MAC + "\",\"shareType\":\"0\",\"cityCode\":\"75\",\"city\":\"成都市\"}");
		((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		PhoneWifi.inRange(HOME, "Home", "home1234");
		return signIn();
	}

	/** The phone tells the app where its Wi-Fi is now (NETWORK_STATE_CHANGED), as the device does. */
	static void phoneReports(Context to) {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		boolean on = wm.getConnectionInfo().getBSSID() != null && wm.getConnectionInfo().getIpAddress() != 0;
		NetworkInfo ni = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		to.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, ni));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String joined() {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo().getBSSID();
	}

	/** The Wi-Fi list, from the home screen's Wi-Fi bar. */
	static WifiActivity wifiList(MainActivity main) {
		click(main, R.id.m_wifi_layout);
		Activity next = next(main);
		assertTrue(String.valueOf(next), next instanceof WifiActivity);
		return (WifiActivity) next;
	}

	/** The user comes back to a screen. */
	static void back(Activity a) {
		new Instrumentation().callActivityOnResume(a);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row of the Wi-Fi list that shows this name. */
	static View row(WifiActivity w, String name) {
		ListView lv = (ListView) w.findViewById(R.id.wifi_list);
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (name.equals(((TextView) lv.getChildAt(i).findViewById(R.id.w_item_name)).getText().toString())) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError(name + " not in " + texts(lv));
	}

	/** The user taps into a field (which takes the focus, as Robolectric's activity reports it) and types. */
	static void typeIn(Activity a, int id, String text) {
		View field = a.findViewById(id);
		field.requestFocus();
		shadowOf(a).setCurrentFocus(field);
		type(a, id, text);
	}

	static View popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing() ? p.getContentView() : null;
	}

	static void tap(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static JsonObject share(String mac) {
		synchronized (StandInServer.store()) {
			return StandInServer.store().first("wifis", "mac", mac);
		}
	}

	/** Job 3: a locked network by its password, its details, disconnect, and a new password by a long press. */
	@Test
	public void connectsWithAPasswordAndUpdatesItByALongPress() throws Exception {
		MainActivity main = homeWithSharedHome();
		final WifiActivity w = wifiList(main);
		assertEquals("连接", ((TextView) row(w, "Home").findViewById(R.id.w_item_content)).getText().toString());
		tap(row(w, "Home").findViewById(R.id.w_item_content));
		final Activity connect = next(w);
		assertEquals("Home", text(connect, R.id.c_name));
		((CheckBox) connect.findViewById(R.id.check)).setChecked(false);
		typeIn(connect, R.id.c_password, "home1234");
		click(connect, R.id.c_connect);
		waitFor(connect::isFinishing);
		assertEquals(HOME, joined());
		assertEquals("home1234", new WifiService(w).findWifi(HOME_MAC).getPassword());
		assertEquals("1", new WifiService(w).findWifi(HOME_MAC).getShareType());

		phoneReports(main);
		back(w);
		assertEquals("已成功连接WiFi：Home", text(w, R.id.wifi_shop_txt));
		tap(row(w, "Home").findViewById(R.id.w_item_content));
		assertEquals("已连接", ((TextView) popup().findViewById(R.id.w_state)).getText().toString());
		assertEquals("127.0.0.1", ((TextView) popup().findViewById(R.id.w_ip)).getText().toString());
		tap(popup().findViewById(R.id.cut_btn));
		assertEquals(null, joined());
		phoneReports(main);

		// the owner has changed the router's password; a long press joins with the new one and corrects the share
		PhoneWifi.inRange(HOME, "Home", "home5678");
		back(w);
		ListView lv = (ListView) w.findViewById(R.id.wifi_list);
		View home = row(w, "Home");
		lv.getOnItemLongClickListener().onItemLongClick(lv, home, lv.indexOfChild(home), 0);
		((TextView) popup().findViewById(R.id.password)).setText("home5678");
		tap(popup().findViewById(R.id.connect_btn));
		waitFor(() -> "更新成功".equals(toast()));
		assertEquals(HOME, joined());
		assertEquals("home5678", new WifiService(w).findWifi(HOME_MAC).getPassword());
		assertEquals("home5678", share(HOME_MAC).get("password").getAsString());
	}
}
