/*
 * Robolectric tests of the home screen. Each test puts people, group rows or shares on the server
 * with person and post, sets what the phone's Wi-Fi scan returns, signs in, and polls with waitFor
 * until the home screen finishes its asynchronous step. homeNearCafe and joinCafe are public and
 * static so other tests can reach the same states: first a signed-in home screen listing 小鱼, then
 * that screen joined to the café's group. Results are read from two sides, the app's local records
 * (GroupChatService, WifiService) and the rows the server's store keeps, because joining writes to
 * both.
 */
package com.selretra.dangqi.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;

import com.google.gson.JsonObject;
import com.selretra.dangqi.R;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.main.OlderTestBase;
import com.selretra.dangqi.service.GroupChatService;
import com.selretra.dangqi.service.WifiService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.OlderArea;
import server.SocialArea;
import server.StandInServer;

/** The home screen with the phone's Wi-Fi and the people in the same Wi-Fi groups. */
public class HomeTest extends OlderTestBase {

	/** Me and 小鱼, who is in the group of the café's Wi-Fi; the phone sees the café and a home network. */
	public static MainActivity homeNearCafe() throws Exception {
		// Both accounts must exist before sign-in; 小鱼's age, 22, is what the home screen's row
		// shows later.
		person(qqAccount(), "阿猫", 1, 24);
		person("QQ-CAFE-1", "小鱼", 0, 22);
		// Puts 小鱼 online in the group of the network keyed 0c722c110001 under the name MiaoCafe;
		// this row is what gives the scan something to list.
		post("/wifi/addUserToWifiTwo.do", "{\"wifiNo\":\"0c722c110001\",\"userAccount\":\"QQ-CAFE-1\",\"flag\":\"MiaoCafe\",\"isOnline\":1}");
		// scan takes name and BSSID pairs. Home has no group row, so only the café brings people.
		scan("MiaoCafe", CAFE_MAC, "Home", "00:11:22:33:44:55");
		final MainActivity main = signIn();
		// signIn returns before the list is filled, so callers wait here and always start from a
		// list that already shows 小鱼.
		waitFor(() -> texts(main.getWindow().getDecorView()).contains("小鱼"));
		return main;
	}

	/** The phone joins the café's Wi-Fi; the home screen joins its group: keeps the group's setting, then greets it. */
	public static void joinCafe(final MainActivity main) throws Exception {
		connect(main, "MiaoCafe", CAFE_MAC);
		final String me = qqAccount();
		final GroupChatService group = new GroupChatService(main);
		// All three conditions are needed: the venue line, the local group setting, and exactly
		// one local group line, the greeting. Checking only the venue line would return before the
		// greeting is stored.
		waitFor(() -> "当前WiFi场所：喵喵咖啡".equals(text(main, R.id.m_in)) && group.findGroupSetting(me, "0c722c110001") != null
				&& group.findPageChat(1, 1, me, "0c722c110001").size() == 1);
	}

	@Test
	public void listsPeopleInNearbyWifiAndJoinsTheConnectedGroup() throws Exception {
		MainActivity main = homeNearCafe();
		List<String> row = texts(main.findViewById(R.id.m_list));
		assertTrue(row.toString(), row.containsAll(java.util.Arrays.asList("小鱼", "22", "喵喵咖啡")));

		final String me = qqAccount();
		final int earlier = StandInServer.store().all("groupChats", "fromAccount", me).size(); // other tests' lines of the one QQ identity
		joinCafe(main);
		// Earlier rows of the same account stay in groupChats, so the greeting is the first row
		// past the count taken before joining. With 3 earlier rows, for example, it is at index 3.
		waitFor(() -> StandInServer.store().all("groupChats", "fromAccount", me).size() > earlier);
		JsonObject hello = StandInServer.store().all("groupChats", "fromAccount", me).get(earlier);
		// The greeting's text is the first entry of Constants.flagTxts, and its mac names the
		// network the greeting belongs to.
		assertEquals(Constants.flagTxts[0], hello.get("content").getAsString());
		assertEquals("0c722c110001", hello.get("mac").getAsString());
		assertEquals("1", OlderArea.member(StandInServer.store(), me, "0c722c110001").get("isOnline").getAsString());
		assertEquals("MiaoCafe", SocialArea.groupSetting(StandInServer.store(), me, "0c722c110001").get("groupName").getAsString());
		// This test never typed the café's password, so miao2015 reached the local record through
		// the join.
		assertEquals("miao2015", new WifiService(main).findWifi("0c722c110001").getPassword());
		// getNextStartedService returns the oldest recorded start and removes it, so the message
		// client must be the first service this activity started.
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals("com.selretra.dangqi.message.client.GetMsgService", service.getComponent().getClassName());
	}

	/** Not connected, the home screen connects by itself to a nearby Wi-Fi whose password it knows. */
	@Test
	public void connectsByItselfToANearbyWifiWithAKnownPassword() throws Exception {
		String me = person(qqAccount(), "阿猫", 1, 24);
		// Only a password stored on the server for Home's colonless mac lets the scan timer pick
		// it. The phone sees it at the colon form of the same address.
		post("/wifi/addWifi.do", "{\"account\":\"" + me + "\",\"ssid\":\"Home\",\"password\":\"home1234\",\"mac\":\"001122334455\"}");
		scan("Home", "00:11:22:33:44:55");
		final MainActivity main = signIn();
		final WifiManager wm = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// the scan timer finds the network among the known passwords and asks the phone to join it
		waitFor(() -> shadowOf(wm).getLastEnabledNetwork() != null);
		// its reconnect() (on the task's thread) is through before the device reports the network connected
		waitFor(() -> wm.getDhcpInfo() != null && wm.getDhcpInfo().gateway != 0);
		// The network id in first finds the configuration the app asked for. WifiConfiguration
		// keeps the SSID and key in double quotes.
		WifiConfiguration asked = shadowOf(wm).getWifiConfiguration(shadowOf(wm).getLastEnabledNetwork().first);
		assertEquals("\"Home\"", asked.SSID);
		assertEquals("\"home1234\"", asked.preSharedKey);
		// The shadow only records the request; connect makes the phone report the join, and only
		// after that does the app add me as a member of the group of 001122334455.
		connect(main, "Home", "00:11:22:33:44:55");
		waitFor(() -> OlderArea.member(StandInServer.store(), me, "001122334455") != null);
		waitFor(() -> MainActivity.isSuccess);
	}

	/** The group needs a connected Wi-Fi; the recommendation button needs a recommendation. */
	@Test
	public void groupAndRecommendationNeedTheirState() throws Exception {
		MainActivity main = homeNearCafe();
		// The café is only scanned, not joined, so the group tap shows a dialog and starts no
		// activity.
		click(main, R.id.m_group_layout);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertTrue(texts(d.getWindow().getDecorView()).contains("请先连接WiFi"));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		// This account has no recommendation, so the button only shows a toast and the red marker
		// stays invisible.
		click(main, R.id.m_ts_btn_layout);
		assertEquals("暂无推荐信息", toast());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.m_tsred).getVisibility());
	}

	/** The phone sees a network nobody is in the group of: the search dialog closes. */
	@Test
	public void nobodyInTheNearbyGroupsClosesTheSearch() throws Exception {
		person(qqAccount(), "阿猫", 1, 24);
		// No group row names this BSSID, so the people search finds nobody.
		scan("Lonely", "02:4c:6f:6e:65:01");
		signIn();
		// The searching dialog is the latest dialog right after sign-in. The wait proves it closes
		// with no user action.
		final Dialog searching = ShadowDialog.getLatestDialog();
		assertTrue(texts(searching.getWindow().getDecorView()).contains("正在寻找夜猫..."));
		waitFor(() -> !searching.isShowing());
	}

	/** Back on the café's Wi-Fi more than two hours after the last greeting, the home screen greets the group again. */
	@Test
	public void greetsTheGroupAgainAfterTwoHours() throws Exception {
		MainActivity main = homeNearCafe();
		final String me = qqAccount();
		// Stores a local group setting for the café dated three hours back (3 × 3600 × 1000 =
		// 10,800,000 ms), past the two hours the test is about.
		com.selretra.dangqi.model.GroupSetting gs = new com.selretra.dangqi.model.GroupSetting();
		gs.setAccount(me);
		gs.setMac("0c722c110001");
		gs.setFlagTxt("0");
		gs.setIsClose("1");
		gs.setGroupName("MiaoCafe");
		gs.setDate(com.selretra.dangqi.util.DateUtil.sdfs.format(new java.util.Date(System.currentTimeMillis() - 3 * 3600 * 1000L)));
		new GroupChatService(main).saveGroupSetting(gs);
		// The count is taken after seeding and before connecting, so any row past it is the new
		// greeting.
		final int earlier = StandInServer.store().all("groupChats", "fromAccount", me).size();
		connect(main, "MiaoCafe", CAFE_MAC);
		waitFor(() -> StandInServer.store().all("groupChats", "fromAccount", me).size() > earlier);
	}
}
