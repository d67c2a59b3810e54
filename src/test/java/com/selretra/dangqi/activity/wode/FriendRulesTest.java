package com.selretra.dangqi.activity.wode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.setting.PhoneTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Refusals of the friend screens: bad or unknown numbers, asking a friend again, a phone without contacts; contacts of one name. */
public class FriendRulesTest extends FriendTestBase {

	/** Searches the number on the search screen of the invite screen. */
	static ListView search(Activity search, String phone) {
		typeIn(search, R.id.friend_s_edit, phone);
		click(search, "onSearchBtn");
		return (ListView) search.findViewById(R.id.friend_s_list);
	}

	@Test
	public void refusesBadOwnAndUnknownNumbers() throws Exception {
		String me = account("阿甲");
		Activity share = invite(me);
		click(share, R.id.fx_zj);
		final Activity find = next(share);
		search(find, "");
		assertEquals("请输入正确手机号", toast());
		search(find, "2800138000");
		assertEquals("请输入正确手机号", toast());
		search(find, me);
		assertEquals("不能添加自己为好友", toast());
		search(find, newPhone());
		waitFor(() -> texts(find.getWindow().getDecorView()).contains("抱歉，没有找到相应用户"));
	}

	@Test
	public void asksAFriendOnlyOnce() throws Exception {
		String friend = account("小乙");
		String me = account("阿甲");
		befriend(me, friend);
		// the phone does not know the friend yet: the server refuses, and the screen stays
		Activity share = invite(me);
		click(share, R.id.fx_zj);
		Activity find = next(share);
		final ListView lv = search(find, friend);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Activity detail = next(find);
		click(detail, "onSearchDetailBtn");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(detail.isFinishing());
		assertTrue(requests(me, friend).size() == 1 && requests(friend, me).isEmpty());

		// once the friends list was shown, the friend's profile says so and cannot ask
		Activity friends = fromMe(null, "gotoFriend", WoDeFriendActivity.class);
		final ExpandableListView fl = (ExpandableListView) friends.findViewById(R.id.friend_lv);
		waitFor(() -> row(fl, R.id.i_wf_name, "小乙") != null);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		detail = next(find);
		assertEquals("已经是好友了", text(detail, R.id.friend_sd_add));
		assertFalse(detail.findViewById(R.id.friend_sd_add).isClickable());
	}

	@Test
	public void phoneWithoutContactsListsNobody() throws Exception {
		PhoneTest.phoneWithContacts();
		Activity share = invite(account("阿甲"));
		click(share, R.id.fx_msg);
		final Activity phone = next(share);
		waitFor(() -> !phone.findViewById(R.id.base_load).isShown());
		assertEquals(0, ((ExpandableListView) phone.findViewById(R.id.phone_friend_lv)).getExpandableListAdapter().getGroupCount());
	}

	/** Two contacts of one name keep their own rows: the one with an account is asked, the other invited. */
	@Test
	public void contactsOfOneNameKeepTheirOwnRows() throws Exception {
		String stranger = newPhone();
		PhoneTest.phoneWithContacts(new Object[] { "小乙", account("小乙") }, new Object[] { "小乙", stranger });
		Activity share = invite(account("阿甲"));
		click(share, R.id.fx_msg);
		final Activity phone = next(share);
		waitFor(() -> !phone.findViewById(R.id.base_load).isShown());
		ExpandableListView lv = (ExpandableListView) phone.findViewById(R.id.phone_friend_lv);
		View asked = lv.getExpandableListAdapter().getChildView(0, 0, false, null, lv);
		View invited = lv.getExpandableListAdapter().getChildView(0, 1, false, null, lv);
		assertEquals("添加", text(asked, R.id.i_phone_state));
		assertEquals("邀请", text(invited, R.id.i_phone_state));
		invited.findViewById(R.id.i_phone_state).performClick();
		assertEquals("smsto:" + stranger, shadowOf(phone).getNextStartedActivity().getDataString());
	}
}
