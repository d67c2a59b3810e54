/*
 * Exercises the friends screens against server data set up through FriendTestBase: listing friends
 * and opening one, answering two incoming requests, asking a user found by phone, and asking or
 * inviting the phone's contacts. Requests and acceptances from the other accounts are posted
 * straight to the server, while the user's own actions go through the screens. The results are
 * then read both from the views and from the server's friends and friendRequests tables.
 */
package com.selretra.dangqi.activity.wode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.setting.MessageTest;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.setting.PhoneTest;

import org.junit.Test;

import server.StandInServer;
import server.UserArea;
import server.Wire;

/** Friends, friend requests, adding by phone number, friends from the contacts. */
public class FriendTest extends FriendTestBase {

	/** My friends, grouped by name; a friend's detail leads to the friend's praises. */
	@Test
	public void listsFriendsAndOpensOne() throws Exception {
		String me = account("阿甲");
		String friend = account("小乙");
		befriend(me, friend);
		// the acceptance reaches me as a system message once I log in
		loggedIn(me, "secret1");
		final Activity tab = meTab();
		// The red dot on the Me tab shows that the acceptance message has arrived; the friends
		// list is opened only after that.
		waitFor(() -> tab.findViewById(R.id.wo_msg_red).isShown());
		click(tab, "gotoFriend");
		final Activity friends = next(tab);
		final ExpandableListView lv = (ExpandableListView) friends.findViewById(R.id.friend_lv);
		waitFor(() -> row(lv, R.id.i_wf_name, "小乙") != null);
		// The row is found in the grouped list by its name view and clicked directly, which opens
		// the friend's detail.
		row(lv, R.id.i_wf_name, "小乙").performClick();
		Activity detail = next(friends);
		assertTrue(detail instanceof WoDeFriendDetailActivity);
		assertEquals("小乙", text(detail, R.id.friend_d_name));
		// Tapping the icon area starts the praises screen for the friend, passing the friend's
		// user number as the no extra.
		click(detail, R.id.friend_d_icon_layout);
		Intent praises = shadowOf(detail).getNextStartedActivity();
		assertEquals(ZanchengMeActivity.class.getName(), praises.getComponent().getClassName());
		assertEquals(no(friend), praises.getStringExtra("no"));
	}

	/** Two requests pushed to me; I accept one and swipe the other away. */
	@Test
	public void acceptsAndDeletesRequests() throws Exception {
		String a = account("阿甲");
		String c = account("丙丙");
		String me = account("小乙");
		// Both requests are posted before the friends screen opens, so its new-request count shows
		// 2.
		asks(a, me);
		asks(c, me);
		final Activity friends = fromMe(me, "gotoFriend", WoDeFriendActivity.class);
		waitFor(() -> "2".equals(text(friends, R.id.friend_new_count)));
		click(friends, "gotoNewFriend");
		Activity news = next(friends);
		final ListView list = (ListView) news.findViewById(R.id.friend_new_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The account that asked first is in row 0.
		assertEquals("阿甲", text(list.getChildAt(0), R.id.i_friend_new_name));

		// Accepting changes the row's state text and makes the two accounts friends on the server.
		list.getChildAt(0).findViewById(R.id.i_friend_new_state).performClick();
		waitFor(() -> "已添加".equals(text(list.getChildAt(0), R.id.i_friend_new_state)));
		assertTrue(befriended(me, a));

		// Swiping row 1 by -180 uncovers its delete button; deleting removes both the row and the
		// stored request from that account.
		MessageTest.swipe(list, 1, -180);
		list.getChildAt(1).findViewById(R.id.i_friend_new_del).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertTrue(requests(c, me).isEmpty());

		// a row opens the profile of who asked
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity profile = next(news);
		assertTrue(profile instanceof FriendSearchDetailActivity);
		assertEquals("已经是好友了", text(profile, R.id.friend_sd_add));
	}

	/** Find a user by phone number and ask to be friends. */
	@Test
	public void asksAUserFoundByPhone() throws Exception {
		String other = account("小乙");
		String me = account("阿甲");
		Activity share = invite(me);
		click(share, R.id.fx_zj);
		Activity search = next(share);
		typeIn(search, R.id.friend_s_edit, other);
		click(search, "onSearchBtn");
		final ListView lv = (ListView) search.findViewById(R.id.friend_s_list);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertTrue(texts(lv).contains("小乙"));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		final Activity detail = next(search);
		// An account that is not yet a friend gets the send-request label; after sending, the
		// detail screen closes with a toast and the server holds exactly one request.
		assertEquals("发送申请", text(detail, R.id.friend_sd_add));
		click(detail, "onSearchDetailBtn");
		waitFor(detail::isFinishing);
		assertEquals("已发出添加邀请", toast());
		assertEquals(1, requests(me, other).size());
	}

	/** The contacts with an account are asked, the others invited by SMS. */
	@Test
	public void asksOrInvitesContacts() throws Exception {
		String other = account("小乙");
		String friend = account("丙丙");
		String stranger = newPhone();
		String me = account("阿甲");
		// The second contact is made a friend first, so its row shows already-added.
		befriend(me, friend);
		// The contacts are written in different forms: a number split by a space after its first
		// three digits, one with a +86 prefix, a number with no account and a landline. The first
		// two must still be matched to their accounts.
		PhoneTest.phoneWithContacts(new Object[] { "小乙", other.substring(0, 3) + " " + other.substring(3) },
				new Object[] { "丙丙", "+86" + friend }, new Object[] { "丁丁", stranger }, new Object[] { "座机", "028-8666000" });
		Activity share = invite(me);
		click(share, R.id.fx_msg);
		final Activity phone = next(share);
		final ExpandableListView lv = (ExpandableListView) phone.findViewById(R.id.phone_friend_lv);
		waitFor(() -> !phone.findViewById(R.id.base_load).isShown());
		assertEquals("添加", text(row(lv, R.id.i_phone_name, "小乙"), R.id.i_phone_state));
		assertEquals("已添加", text(row(lv, R.id.i_phone_name, "丙丙"), R.id.i_phone_state));
		// The landline number gets no row at all.
		assertEquals(null, row(lv, R.id.i_phone_name, "座机"));

		row(lv, R.id.i_phone_name, "小乙").findViewById(R.id.i_phone_state).performClick();
		waitToast("已发出添加邀请");
		assertEquals(1, requests(me, other).size());

		// The contact without an account is invited by an SMS intent to its number, whose body
		// holds the download link and the user's loveNo.
		row(lv, R.id.i_phone_name, "丁丁").findViewById(R.id.i_phone_state).performClick();
		Intent sms = shadowOf(phone).getNextStartedActivity();
		assertEquals("smsto:" + stranger, sms.getDataString());
		String loveNo = Wire.str(UserArea.userByAccount(StandInServer.store(), me), "loveNo");
		assertEquals("你有格调，我有地盘，来一场天衣无缝的合作吧！" + HttpUtil.DOWNLOAD_URL + "  我的传情码：" + loveNo,
				sms.getStringExtra("sms_body"));
	}

}
