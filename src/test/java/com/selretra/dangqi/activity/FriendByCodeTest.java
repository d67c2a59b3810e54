/*
 * Drives the friends list and the find-by-code screen through clicks and typed text, then checks
 * both the toasts shown and the rows the server's store holds afterwards. The shared search helper
 * types a code and presses the search button, returning the result list that each test waits on
 * because the reply arrives later.
 */
package com.selretra.dangqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selretra.dangqi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The friends list, then a friend found by invite code and asked. */
public class FriendByCodeTest extends OldHomeTestBase {

	/** Searches the invite code on the find screen. */
	static ListView search(Activity find, String code) {
		typeIn(find, R.id.adff_edit, code);
		click(find, R.id.btn_gn);
		// The list is returned before any reply arrives, so callers must waitFor its adapter
		// before reading rows.
		return (ListView) find.findViewById(R.id.adff_list);
	}

	@Test
	public void findsByInviteCodeAndAsks() throws Exception {
		JsonObject me = row("users", "no", "U1001");
		JsonObject other = newUser("新朋友", null);
		logInAs(me);
		Activity friends = open(FriendActivity.class, null);
		final ListView lv = (ListView) friends.findViewById(R.id.friend_lv);
		// Header and footer views are subtracted so the count covers only friend rows; user U1001
		// must have exactly one friend, shown as 阿狸.
		waitFor(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 1);
		assertTrue(texts(lv).contains("阿狸"));

		click(friends, "searchClick");
		final Activity find = next(friends);
		// Searches by the new user's loveNo, the invite code the server gave it, not by its user
		// number.
		final ListView found = search(find, other.get("loveNo").getAsString());
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		found.getAdapter().getView(0, null, found).findViewById(R.id.add_ff_item_btn).performClick();
		// A successful ask finishes the find screen, so waiting for isFinishing marks the request
		// as sent before the store is read.
		waitFor(find::isFinishing);
		assertEquals("已发出添加邀请", toast());
		JsonObject asked = rows("friendRequests", "userNo", "U1001").get(0);
		// The request row is found by the asker's number, U1001, and must point at the found
		// user's number.
		assertEquals(other.get("no").getAsString(), asked.get("friendNo").getAsString());
	}

	@Test
	public void unknownEmptyOrFriendCodes() throws Exception {
		logInAs(row("users", "no", "U1001"));
		Activity find = open(FriendFindActivity.class, null);
		search(find, "");
		// An empty code is refused on the phone without a reply, so the toast is read at once
		// without waiting.
		assertEquals("请输人传情码或昵称", toast());
		search(find, "999999x");
		waitToast("查找不到该用户,请确认输入是否正确");
		// a friend already is not asked again
		final ListView found = search(find, "310002");
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		found.getAdapter().getView(0, null, found).findViewById(R.id.add_ff_item_btn).performClick();
		// A user who is already a friend gets a dialog instead of a request; once it closes, the
		// screen must still be open and no request row for U1002 may exist.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(find.isFinishing());
		assertTrue(rows("friendRequests", "friendNo", "U1002").isEmpty());
	}
}
