/*
 * Checks the earnings screen against rows written straight into the server's Store: Wi-Fis
 * occupied by the user and by friends the user invited. occupied adds a wifiOccupations row under
 * the store lock, and earning opens the screen from the Me tab. The screen loads the helper
 * friends first and loads the earnings list only when its tab is tapped. So each test waits for
 * the helper count before switching tabs, then reads the texts, the totals and the paging.
 */
package com.selretra.dangqi.activity.wode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.setting.SetShareActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import server.StandInServer;
import server.Store;
import server.UserArea;
import server.Wire;

/** Earnings and helper friends, computed by the server from occupied Wi-Fis and invited friends. */
public class EarningTest extends MeTestBase {

	/** A Wi-Fi the user occupied on the given date (the occupy path itself belongs to the Wi-Fi screens). */
	static void occupied(JsonObject user, String shopName, String date) {
		// Written under the store's lock because the server answers the app's requests from this
		// same Store.
		Store store = StandInServer.store();
		synchronized (store) {
			JsonObject row = new JsonObject();
			row.addProperty("userNo", Wire.str(user, "no"));
			// The MAC is a fixed prefix followed by four digits taken from store.digits.
			row.addProperty("mac", "0c722c99" + store.digits(4));
			row.addProperty("ssid", "wifi-" + shopName);
			row.addProperty("shopName", shopName);
			// The date decides which day an occupation counts for and where it sits in the
			// newest-first list; Wire.now() makes it count as today.
			row.addProperty("date", date);
			store.table("wifiOccupations").add(row);
		}
	}

	static Activity earning(String phone) throws Exception {
		return fromMe(phone, "gotoEarning", WoDeEarningActivity.class);
	}

	static List<String> shown(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	@Test
	public void showsEarningsAndHelperFriends() throws Exception {
		String phone = serverAccount("secret1");
		JsonObject user = UserArea.userByAccount(StandInServer.store(), phone);
		occupied(user, "喵喵咖啡", "2024-05-02 18:00:00");
		occupied(user, "老街面馆", Wire.now());
		JsonObject friend = UserArea.userByAccount(StandInServer.store(), serverAccount("pw"));
		// Setting inviterNo and inviteDate on the friend's stored row makes the friend an invitee
		// of the user.
		friend.addProperty("nickName", "小伙伴");
		friend.addProperty("inviterNo", Wire.str(user, "no"));
		friend.addProperty("inviteDate", Wire.now());
		occupied(friend, "江边茶馆", Wire.now());

		final Activity e = earning(phone);
		// helper friends load first: the friend joined (5) and occupied one Wi-Fi (1)
		waitFor(() -> shown(e).contains("小伙伴"));
		// 6 is the friend's share: 5 for joining plus 1 for the one occupied Wi-Fi.
		assertTrue(shown(e).contains("6喵币"));
		assertTrue(shown(e).contains("助力好友(1)"));
		// the figures count up: today one own Wi-Fi (50) and the friend's 6; in total one more own Wi-Fi (50)
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return "106".equals(text(e, R.id.wo_sy_total));
		});
		assertEquals("56", text(e, R.id.wo_sy_today));

		click(e, R.id.t_wo_sy_bk);
		waitFor(() -> shown(e).contains("喵喵咖啡"));
		List<String> t = shown(e);
		// The row dated now comes before the older one.
		assertTrue(t.indexOf("老街面馆") < t.indexOf("喵喵咖啡")); // newest first
		assertTrue(t.contains("50喵币"));
		assertTrue(t.contains("我的宝库(2)"));

		// Sharing the earnings leads to the same share screen as the Me tab.
		click(e, "onClickEarningShare");
		assertTrue(next(e) instanceof SetShareActivity);
	}

	/** More Wi-Fis than one page: the end of the list offers the next page, which is added below. */
	@Test
	public void pagesThroughEarnings() throws Exception {
		String phone = serverAccount("secret1");
		JsonObject user = UserArea.userByAccount(StandInServer.store(), phone);
		for (int i = 1; i <= 16; i++) {
			occupied(user, "店" + i, String.format("2024-05-%02d 10:00:00", i));
		}
		final WoDeEarningActivity e = (WoDeEarningActivity) earning(phone);
		// Waiting for the helper count first means the helper request has come back before the
		// earnings tab is opened.
		waitFor(() -> "助力好友(0)".equals(text(e, R.id.wo_sy_zl))); // the helper friends came first
		click(e, R.id.t_wo_sy_bk);
		final ListView list = (ListView) e.findViewById(R.id.wo_sy_lv);
		// The first page shows 15 of the 16 Wi-Fis, and the test counts three more adapter items
		// beyond those rows.
		waitFor(() -> list.getAdapter().getCount() == 15 + 3);
		// Selecting the last row, letting layout run and calling onScrollStateChanged directly
		// with SCROLL_STATE_IDLE takes the place of the user scrolling to the end, which is what
		// makes the load-more row appear.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		e.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		View more = e.findViewById(R.id.load_more_layout);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor(() -> list.getAdapter().getCount() == 16 + 3);
		// With all 16 loaded there is no further page, so the load-more row is hidden again and
		// the header count reads 16.
		assertEquals(View.GONE, more.getVisibility());
		assertEquals("我的宝库(16)", text(e, R.id.wo_sy_bk));
	}

	/** More helper friends than one page: the earnings tab still starts at its own first page. */
	@Test
	public void earningsStartAtTheirFirstPageAfterManyHelpers() throws Exception {
		String phone = serverAccount("secret1");
		JsonObject user = UserArea.userByAccount(StandInServer.store(), phone);
		occupied(user, "喵喵咖啡", "2024-05-02 18:00:00");
		// Sixteen invitees are more than one page of helper friends; the earnings tab must still
		// load its own first page and show the single Wi-Fi.
		for (int i = 1; i <= 16; i++) {
			JsonObject friend = UserArea.userByAccount(StandInServer.store(), serverAccount("pw"));
			friend.addProperty("inviterNo", Wire.str(user, "no"));
			friend.addProperty("inviteDate", Wire.now());
		}
		final Activity e = earning(phone);
		waitFor(() -> shown(e).contains("助力好友(16)"));
		click(e, R.id.t_wo_sy_bk);
		waitFor(() -> shown(e).contains("我的宝库(1)"));
		assertTrue(shown(e).contains("喵喵咖啡"));
	}
}
