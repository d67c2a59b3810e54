/*
 * Binds GetMsgService to StandInServer's push socket while the signed-in account is in the café's
 * group. Pushes are then sent from the server side, and the home screen's badges, the local chat
 * stores and the preferences are checked for changes. Every check polls, because pushes are
 * handled on other threads. The last test sends the app to the background, so the same kind of
 * chat push becomes a notification instead.
 */
package com.selretra.dangqi.message.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selretra.dangqi.R;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.main.OlderTestBase;
import com.selretra.dangqi.service.GroupChatService;
import com.selretra.dangqi.service.RecentService;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.selretra.dangqi.wifi.HomeTest;
import com.selretra.dangqi.wifi.MainActivity;
import com.selretra.dangqi.wifi.XiehouGalleryActivity;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import server.StandInServer;

/** The push socket; what another account does reaches the screens. */
public class PushTest extends OlderTestBase {

	/** The home screen in the café's group, with the push service started and bound. */
	public static MainActivity boundAtCafe() throws Exception {
		MainActivity main = HomeTest.homeNearCafe();
		HomeTest.joinCafe(main);
		// Taking the time and sleeping 5 ms makes any later Constants.exitTime strictly greater,
		// so the wait only passes on a fresh answer to the bind request.
		final long before = System.currentTimeMillis();
		Thread.sleep(5);
		startPushService(main);
		waitFor(() -> Constants.exitTime > before); // the server answered bind_req
		return main;
	}

	/**
	 * Turns alternating key and value arguments into a map; for example params("total", "321",
	 * "mac", m) gives total=321 and mac=m. An odd count fails with an index error on the last key.
	 */
	public static Map<String, String> params(String... kv) {
		Map<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return p;
	}

	@Test
	public void groupChatOfAnotherMemberReachesTheHomeScreen() throws Exception {
		final MainActivity main = boundAtCafe();
		GroupChatService chats = new GroupChatService(main);
		waitFor(() -> chats.findPageChat(1, 10, qqAccount(), "0c722c110001").size() == 1); // my greeting is stored
		// Another member posts to the group of the same MAC, and the post is pushed to me. The
		// badge then shows one unread, and the newest line comes first in the page.
		post("/friend/sendGroupChat.do", "{\"fromAccount\":\"QQ-CAFE-1\",\"mac\":\"0c722c110001\",\"content\":\"大家好\"}");
		waitFor(() -> main.findViewById(R.id.m_group_red).getVisibility() == View.VISIBLE);
		assertEquals("1", text(main, R.id.m_group_red));
		waitFor(() -> chats.findPageChat(1, 10, qqAccount(), "0c722c110001").size() == 2);
		assertEquals("大家好", chats.findPageChat(1, 10, qqAccount(), "0c722c110001").get(0).getContent());
	}

	/** Chat, share count, shop review and a like become what the screens read; in the background a notice. */
	@Test
	public void pushedTypesBecomeWhatTheScreensRead() throws Exception {
		final MainActivity main = boundAtCafe();
		final String me = qqAccount();
		final SharePreferenceUtil util = new SharePreferenceUtil(main, "DANDQI_INFO");
		// All three pushes go out before any wait. Together, the two waits show the chat reached
		// RecentService and the other two reached the preferences.
		StandInServer.push(me, "8", params("account", "QQ-CAFE-1", "content", "在吗"));
		StandInServer.push(me, "w_total", params("total", "321", "mac", "0c722c110001"));
		StandInServer.push(me, "check", params("time", "2015-06-01 10:00:00"));
		waitFor(() -> "2".equals(util.getIsCheck()) && "321".equals(util.getCityShareCount()));
		waitFor(() -> new RecentService(main).findAllChat(me, "QQ-CAFE-1").size() == 1);
		assertEquals("在吗", new RecentService(main).findAllChat(me, "QQ-CAFE-1").get(0).getContent());
		assertEquals("2", text(main, R.id.m_red));

		// Push type "9" carries only an account. The gallery is only started by an intent, so the
		// started intent is read rather than an open activity.
		StandInServer.push(me, "9", params("account", "QQ-CAFE-1"));
		waitFor(() -> main.findViewById(R.id.m_tsred).getVisibility() == View.VISIBLE);
		click(main, R.id.m_ts_btn_layout);
		Intent gallery = shadowOf(main).getNextStartedActivity();
		assertEquals(XiehouGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals("ts", gallery.getStringExtra("flag"));

		// Back sends the app to the background: a chat becomes a notice
		main.onBackPressed();
		// The same type "8" as before, sent while the app is in the background, must raise
		// notification 2322 rather than update the screen.
		StandInServer.push(me, "8", params("account", "QQ-CAFE-1", "content", "人呢"));
		final NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getNotification(2322) != null);
		assertTrue(util.getIsRun());
	}
}
