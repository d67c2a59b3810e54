/*
 * Robolectric tests of the Wi-Fi screens opened from the home screen. Each test puts networks in
 * range with PhoneWifi, signs in, opens the Wi-Fi list with wifiList, and taps rows, popups and
 * buttons as a user would. Every step is checked on three sides: the network the phone joined
 * (joined), the password and share fields kept locally (WifiService.findWifi), and the server's
 * row for the network's mac (share, newest). The steps of a test build on each other, so many
 * checks depend on an earlier phoneReports broadcast or on a screen resumed with back.
 */
package com.selretra.dangqi.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selretra.dangqi.PhoneWifi;
import com.selretra.dangqi.R;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.service.WifiService;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;

import org.junit.Test;

import java.util.Arrays;

import server.StandInServer;

/**
 * The older app's Wi-Fi, from QQ sign-in: the Wi-Fi list and connect, sharing a password,
 * labelling a venue, the newest shares with the password download, and the achievements.
 */
public class OlderWifiTest extends OlderWifiTestBase {

	/** A locked network by its password, its details, disconnect, and a new password by a long press. */
	@Test
	public void connectsWithAPasswordAndUpdatesItByALongPress() throws Exception {
		// The server holds 小鱼's share of Home, but the app has no local password yet, so the row
		// reads 连接. The download test shows 一键连接 once the password is stored.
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
		// joined returns the BSSID in colon form (HOME), while the local and server records are
		// keyed by the colonless HOME_MAC.
		assertEquals(HOME, joined());
		assertEquals("home1234", new WifiService(w).findWifi(HOME_MAC).getPassword());
		assertEquals("1", new WifiService(w).findWifi(HOME_MAC).getShareType());

		// The join alone does not reach the home screen; the phoneReports broadcast is what makes
		// it enter the group.
		phoneReports(main);
		// the home screen joins the network's group first
		waitFor(() -> MainActivity.STATE == Constants.STATE_INGROUP);
		back(w);
		assertEquals("已成功连接WiFi：Home", text(w, R.id.wifi_shop_txt));
		tap(row(w, "Home").findViewById(R.id.w_item_content));
		assertEquals("已连接", ((TextView) popup().findViewById(R.id.w_state)).getText().toString());
		assertEquals("127.0.0.1", ((TextView) popup().findViewById(R.id.w_ip)).getText().toString());
		tap(popup().findViewById(R.id.cut_btn));
		assertEquals(null, joined());
		// This broadcast tells the home screen the phone has left the network before the next part
		// starts.
		phoneReports(main);

		// the owner has changed the router's password: a tap joins with the old one, which fails; a long press while
		// that join is still under way joins with the new one and corrects the share
		PhoneWifi.inRange(HOME, "Home", "home5678");
		back(w);
		tap(row(w, "Home").findViewById(R.id.w_item_content));
		// The long press on the row comes while the tap's join is still running.
		tapRow((ListView) w.findViewById(R.id.wifi_list), "Home", true);
		((TextView) popup().findViewById(R.id.password)).setText("home5678");
		tap(popup().findViewById(R.id.connect_btn));
		// toast() returns only the latest toast, so the failure has to be seen before 更新成功
		// replaces it.
		waitFor(() -> "连接WiFi失败".equals(toast()));
		waitFor(() -> "更新成功".equals(toast()));
		assertEquals(HOME, joined());
		assertEquals("home5678", new WifiService(w).findWifi(HOME_MAC).getPassword());
		// The corrected password reaches both the local record and the server's share row.
		assertEquals("home5678", share(HOME_MAC).get("password").getAsString());

		// ignored, the network leaves and is offered for one tap no more; then Wi-Fi goes off
		phoneReports(main);
		back(w);
		tap(row(w, "Home").findViewById(R.id.w_item_content));
		// The hulie button leaves the network, and the row goes back to offering 连接.
		tap(popup().findViewById(R.id.hulie_btn));
		assertEquals(null, joined());
		assertEquals("连接", ((TextView) row(w, "Home").findViewById(R.id.w_item_content)).getText().toString());
		// Wi-Fi has been on since the @Before setup, so one click on wifi_open turns it off.
		click(w, R.id.wifi_open);
		assertFalse(((WifiManager) w.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
	}

	/** "分享热点" on the connected network shares its password, located; the share reaches the others' lists. */
	@Test
	public void sharesTheConnectedNetworkWithItsCity() throws Exception {
		String me = person(qqAccount(), "阿猫", 1, 24);
		PhoneWifi.inRange(HOME, "Home", "home1234");
		MainActivity main = signIn();
		// onNetwork puts the phone on Home without the app asking, so the list shows it connected
		// and the connect screen is never used to join.
		onNetwork(main, HOME, "Home");
		WifiActivity w = wifiList(main);
		assertEquals("已成功连接WiFi：Home", text(w, R.id.wifi_shop_txt));
		assertEquals("分享热点", text(w, R.id.wifi_shop_share));
		// Sharing from the bar opens the same connect screen with the share box already ticked.
		// Ticked gives shareType 0.
		click(w, R.id.wifi_shop_share);
		final Activity connect = next(w);
		assertTrue(((CheckBox) connect.findViewById(R.id.check)).isChecked());
		typeIn(connect, R.id.c_password, "home1234");
		click(connect, R.id.c_connect);
		waitFor(connect::isFinishing);
		assertEquals("0", new WifiService(w).findWifi(HOME_MAC).getShareType());
		// the home screen locates the phone, then sends the share
		waitFor(() -> share(HOME_MAC) != null);
		JsonObject row = share(HOME_MAC);
		// The share carries the city the app located, 成都市 with code 75.
		assertEquals("成都市", row.get("city").getAsString());
		assertEquals("75", row.get("cityCode").getAsString());

		person(SHARER, "小鱼", 0, 22);
		// newest() lists shares with no account in the request. The newest one is mine, holding
		// the password and the plain SSID.
		JsonObject theirs = newest();
		assertEquals(me, theirs.get("account").getAsString());
		assertEquals("home1234", theirs.get("password").getAsString());
		assertEquals("Home", theirs.get("ssid").getAsString());
	}

	/** "签注" on the connected network labels it with a venue found nearby. */
	@Test
	public void labelsTheConnectedNetworkWithANearbyVenue() throws Exception {
		MainActivity main = homeWithSharedHome();
		onNetwork(main, HOME, "Home");
		// the home screen fetches the shared password of the network it joined
		waitFor(() -> new WifiService(main).findWifi(HOME_MAC) != null);
		WifiActivity w = wifiList(main);
		assertEquals("签注", text(w, R.id.wifi_shop_qz));
		click(w, R.id.wifi_shop_qz);
		final Activity shop = next(w);
		shadowOf(shop).setCurrentFocus(shop.findViewById(R.id.s_search_edit));
		final ListView places = (ListView) shop.findViewById(R.id.s_lv);
		// getChildCount counts rows laid out on screen, so the wait lasts until the three nearby
		// venues are drawn; the first is 喵喵咖啡.
		waitFor(() -> places.getChildCount() == 3);
		assertEquals("喵喵咖啡", texts(places.getChildAt(0)).get(0));

		click(shop, R.id.s_spinner);
		// Choosing 美食 in the spinner's popup writes it into the search field and runs the search,
		// which brings in 老街面馆.
		tapRow((ListView) popup().findViewById(R.id.list), "美食", false);
		waitFor(() -> "美食".equals(text(shop, R.id.s_search_edit)) && texts(places).contains("老街面馆"));
		assertEquals("美食", text(shop, R.id.s_spinner));
		tapRow(places, "老街面馆", false);
		assertEquals("老街面馆", ((TextView) popup().findViewById(R.id.edit_name)).getText().toString());
		// Saving the name closes the venue screen and updates the home screen's venue line, the
		// local shareShop, and the server row's shopName and address.
		tap(popup().findViewById(R.id.save_name));
		waitFor(() -> "标注成功".equals(toast()));
		assertTrue(shop.isFinishing());
		assertEquals("当前WiFi场所：老街面馆", text(main, R.id.m_in));
		assertEquals("老街面馆", new WifiService(w).findWifi(HOME_MAC).getShareShop());
		JsonObject row = share(HOME_MAC);
		assertEquals("老街面馆", row.get("shopName").getAsString());
		assertEquals("四川省成都市青羊区人民中路二段8号", row.get("address").getAsString());
		// Items from newest() carry the venue in shareShop, while the stored row keeps it in
		// shopName.
		assertEquals("老街面馆", newest().get("shareShop").getAsString());
	}

	/** The newest shares, the password download, then the listed network joins in one tap. */
	@Test
	public void downloadsTheSharedPasswordsThenJoinsInOneTap() throws Exception {
		// The wifis table is cleared under the store's lock, so the share seeded next is the only
		// one and the download counts exactly one password.
		synchronized (StandInServer.store()) {
			StandInServer.store().table("wifis").clear();
		}
		MainActivity main = homeWithSharedHome();
		final WifiActivity w = wifiList(main);
		assertEquals("连接", ((TextView) row(w, "Home").findViewById(R.id.w_item_content)).getText().toString());
		click(w, R.id.wifi_bottom);
		final Activity news = next(w);
		// The pull-to-refresh view wraps a ListView, and its rows are read through
		// getRefreshableView.
		final ListView lv = ((PullToRefreshListView) news.findViewById(R.id.new_share_list))
				.getRefreshableView();
		// The list shows the SSID in double quotes.
		waitFor(() -> texts(lv).contains("\"Home\""));
		assertTrue(texts(lv).contains("成都市"));
		tap(news.findViewById(R.id.w_new_password_layout));
		// The toast counts the downloaded passwords: 1, because only Home's share exists.
		waitFor(() -> "总共下载1个密码".equals(toast()));
		assertEquals("home1234", new WifiService(w).findWifi(HOME_MAC).getPassword());

		back(w);
		// With its password stored locally, the row offers 一键连接, and one tap joins without the
		// connect screen.
		assertEquals("一键连接", ((TextView) row(w, "Home").findViewById(R.id.w_item_content)).getText().toString());
		tap(row(w, "Home").findViewById(R.id.w_item_content));
		waitFor(() -> HOME.equals(joined()));
	}

	/** My shares (renamed), my level and its brag card shared as a picture. */
	@Test
	public void showsMySharesLevelAndShareCard() throws Exception {
		// My two shares, Home and Office, set the level checked below: 小资(2), and a card counting
		// 2 shares and 600 coins.
		String me = person(qqAccount(), "阿猫", 1, 24);
		post("/wifi/addWifi.do", "{\"account\":\"" + me + "\",\"ssid\":\"Home\",\"password\":\"home1234\",\"mac\":\"" + HOME_MAC + "\"}");
		post("/wifi/addWifi.do", "{\"account\":\"" + me + "\",\"ssid\":\"Office\",\"password\":\"work2015\",\"mac\":\"001122334466\"}");
		MainActivity main = signIn();
		click(main, R.id.m_more);
		tap(popup().findViewById(R.id.w_me));
		final Activity mine = next(main);
		assertEquals("小资", text(mine, R.id.me_dz_tx));
		// The love score is shown as three digits, 000 here.
		assertEquals("000", text(mine, R.id.me_love_score));

		click(mine, R.id.me_wifi_icon);
		final Activity shared = next(mine);
		ListView lv = (ListView) shared.findViewById(R.id.share_list);
		assertTrue(texts(lv).toString(), texts(lv).containsAll(Arrays.asList("Home", "Office")));
		// A long press on my share opens the rename popup. The new name goes to both the server's
		// shopName and the local shareShop.
		tapRow(lv, "Home", true);
		((TextView) popup().findViewById(R.id.shop_name)).setText("阿猫的家");
		tap(popup().findViewById(R.id.sure_btn));
		waitFor(() -> texts(lv).contains("阿猫的家"));
		assertEquals("阿猫的家", share(HOME_MAC).get("shopName").getAsString());
		assertEquals("阿猫的家", new WifiService(shared).findWifi(HOME_MAC).getShareShop());

		click(mine, R.id.me_dz_icon);
		Activity level = next(mine);
		assertEquals("小资(2)", text(level, R.id.dz_tx));
		click(level, R.id.dz_share);
		final Activity card = next(level);
		assertEquals(Arrays.asList("挖掘分享Wifi数量:2", "共获得了600金币", "每天拥有可结交Ta的2次机会"),
				Arrays.asList(text(card, R.id.dz_share_name), text(card, R.id.dz_share_count), text(card, R.id.dz_share_jt)));
		click(card, R.id.dz_share_more);
		// Picking a friend in the card's share menu closes the card.
		tap(popup().findViewById(R.id.f_friend));
		assertTrue(card.isFinishing());
	}
}
