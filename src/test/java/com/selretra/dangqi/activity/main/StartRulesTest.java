/*
 * Checks the rules the start rests on, one screen at a time. The splash waits only on a cold
 * start. The me tab asks for login. The praise tab shows a feed only for a logged-in user. The
 * shops tab shows its Wi-Fi banner only for a known network in range, and kilometre formatting
 * follows the sample values at its end. The tab host is opened directly, and tabs are switched
 * through their indicators so the app's own tab-change handling runs.
 */
package com.selretra.dangqi.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.selretra.dangqi.AppTestBase;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.activity.login.LoginActivity;
import com.selretra.dangqi.activity.login.WelcomeActivity;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.selretra.dangqi.util.StringUtil;
import com.selretra.dangqi.util.WifiConnectUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/** The rules the start rests on: the splash, and the three tabs of the tab host. */
@Config(qualifiers = "w360dp-h720dp")
public class StartRulesTest extends AppTestBase {

	/** Switches tabs as the user does, by tapping the tab's indicator. */
	private static <T> T tab(TabBaseActivity host, int index, Class<T> cls) {
		// A tap on the indicator rather than setCurrentTab goes through the same click path as a
		// user. The cast throws if a different tab activity is current.
		host.getTabHost().getTabWidget().getChildTabViewAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return cls.cast(host.getLocalActivityManager().getCurrentActivity());
	}

	@Test
	public void splashWaitsOnColdStartOnly() throws Exception {
		Activity cold = open(WelcomeActivity.class, null);
		// A cold start has started nothing yet before the looper is idled.
		assertNull(shadowOf(cold).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(TabBaseActivity.class.getName(), shadowOf(cold).getNextStartedActivity().getComponent().getClassName());
		// after registration (InitIconActivity) it goes straight on
		Activity after = open(WelcomeActivity.class, new Intent().putExtra("isNeetLongTime", false));
		assertEquals(TabBaseActivity.class.getName(), shadowOf(after).getNextStartedActivity().getComponent().getClassName());
		assertTrue(after.isFinishing());
	}

	@Test
	public void meTabOffersLoginWhenLoggedOut() throws Exception {
		TabBaseActivity host = open(TabBaseActivity.class, null);
		final MeTabActivity me = tab(host, 2, MeTabActivity.class);
		// The login layout is waited for because the tab may settle its layouts after opening.
		waitFor(() -> me.findViewById(R.id.login_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, me.findViewById(R.id.persion_layout).getVisibility());
		me.findViewById(R.id.wo_login).performClick();
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// after login the login screen returns to the tab host
		assertEquals(TabBaseActivity.class, MyApplication.mapClass.get("toActivity"));
	}

	@Test
	public void praiseTabShowsFeedOnlyWhenLoggedIn() throws Exception {
		// zanchengList is static, so a feed loaded by an earlier test would otherwise show here.
		MyApplication.zanchengList.clear();
		TabBaseActivity host = open(TabBaseActivity.class, null);
		final ZanchengTabActivity praise = tab(host, 1, ZanchengTabActivity.class);
		assertTrue(texts(praise.getWindow().getDecorView()).contains("和朋友赞的才是幸福"));
		// the seeded user logs in, then comes back to the tab: own and friends' posts, newest first
		SharePreferenceUtil util = new SharePreferenceUtil(praise, "YUEMAO_INFO");
		util.setIsLogin(true);
		util.setUserNo("U1001");
		util.setUserName("小喵");
		// Switching away and back is what makes the tab reload with the new login state.
		tab(host, 2, MeTabActivity.class);
		tab(host, 1, ZanchengTabActivity.class);
		waitFor(() -> texts(praise.getWindow().getDecorView()).contains("面条劲道，汤也好喝"));
		List<String> t = texts(praise.getWindow().getDecorView());
		assertFalse(t.contains("和朋友赞的才是幸福"));
		// the user's own praises as the server has them now
		synchronized (StandInServer.store()) {
			assertTrue(t.contains(StandInServer.store().all("praises", "userNo", "U1001").size() + "个赞"));
		}
		// The newer post comes first, and the logged-in user's posts come before a friend's.
		assertTrue(t.indexOf("周末的拿铁很赞") < t.indexOf("面条劲道，汤也好喝"));
		assertTrue(t.indexOf("小喵") < t.indexOf("阿狸"));
	}

	@Test
	public void shopsTabWifiBannerAndDistances() throws Exception {
		// This class does not extend ShopTestBase, so these static Wi-Fi lists are cleared here by
		// hand.
		WifiConnectUtil.localWifis.clear();
		WifiConnectUtil.localWifisMap.clear();
		// not connected and no known Wi-Fi around: no banner
		TabBaseActivity host = open(TabBaseActivity.class, null);
		final MiaodianTabActivity shops = (MiaodianTabActivity) host.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> texts(shops.getWindow().getDecorView()).contains("江边茶馆"));
		assertEquals(View.GONE, shops.findViewById(R.id.md_wifi_layout1).getVisibility());
		assertEquals(View.GONE, shops.findViewById(R.id.md_wifi_layout2).getVisibility());
		host.finish();

		// the phone sees the noodle shop's Wi-Fi: that shop comes first and the banner offers it
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("LaojieNoodle", "0c:72:2c:22:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2437)));
		TabBaseActivity host2 = open(TabBaseActivity.class, null);
		final MiaodianTabActivity shops2 = (MiaodianTabActivity) host2.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> shops2.findViewById(R.id.md_wifi_layout1).getVisibility() == View.VISIBLE);
		List<String> t = texts(shops2.getWindow().getDecorView());
		// The noodle shop is 509m away and the cafe 87m, yet the noodle shop is listed first
		// because its Wi-Fi is seen.
		assertTrue(t.indexOf("老街面馆") < t.indexOf("喵喵咖啡"));
		shops2.findViewById(R.id.md_wifi_connect).performClick();
		final PopupWindow near = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		waitFor(() -> texts(near.getContentView()).contains("老街面馆"));
		// The nearby window shows both the shop name and its ssid.
		assertTrue(texts(near.getContentView()).contains("LaojieNoodle"));

		// Below 1000 it stays in metres. From 1000 up it is kilometres to one decimal, so 1950 m
		// is 1.95 km and shows as 2.0Km.
		assertEquals("999m", StringUtil.converToKilo(999));
		assertEquals("1.0Km", StringUtil.converToKilo(1000));
		assertEquals("2.0Km", StringUtil.converToKilo(1950));
	}
}
