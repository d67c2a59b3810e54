/*
 * Helpers that set up friend data on the server and find rows in the friend screens. account
 * creates a server user with a nickname, and no maps a phone to its user number. asks, agrees and
 * befriend post the same requests that the other account's app would send. requests and befriended
 * read the server's friendRequests and friends tables, while invite and row reach the screens the
 * tests drive and search their rows.
 */
package com.selretra.dangqi.activity.wode;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;


import java.util.ArrayList;
import java.util.List;

import server.StandInServer;
import server.UserArea;
import server.Wire;

/** Helpers of the friend tests: accounts with names, what the other account's app asks, the rows of a friend list. */
public abstract class FriendTestBase extends MeTestBase {

	/** A new account on the server (password "secret1") with this nickname; returns its phone. */
	static String account(String nickName) throws Exception {
		String phone = serverAccount("secret1");
		// The nickname is set on the stored user row, which is what the screens show for this
		// account.
		UserArea.userByAccount(StandInServer.store(), phone).addProperty("nickName", nickName);
		return phone;
	}

	static String no(String phone) {
		return Wire.str(UserArea.userByAccount(StandInServer.store(), phone), "no");
	}

	/** What the app of one account sends to ask another, or to accept its request. */
	static void asks(String from, String to) throws Exception {
		// The body names the asking user as userNo and the asked one as friendNo; requests reads
		// them in the same direction.
		post("/userFriend/applyUserFriend.do", "{\"userNo\":\"" + no(from) + "\",\"friendNo\":\"" + no(to) + "\"}");
	}

	static void agrees(String me, String asking) throws Exception {
		// Here userNo is the accepting user and friendNo the one who asked, sent with type 4.
		post("/userFriend/agreesUserFriend.do", "{\"userNo\":\"" + no(me) + "\",\"friendNo\":\"" + no(asking) + "\",\"type\":\"4\"}");
	}

	/** The two accounts become friends: one asks, the other accepts. */
	static void befriend(String asking, String asked) throws Exception {
		// The request must exist before it can be accepted, which is why asks comes before agrees.
		asks(asking, asked);
		agrees(asked, asking);
	}

	/** The friend requests from one account to another on the server. */
	static List<JsonObject> requests(String from, String to) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		// Direction matters: only requests stored with from as userNo and to as friendNo count, so
		// requests(a, b) and requests(b, a) differ.
		for (JsonObject r : StandInServer.store().all("friendRequests", "userNo", no(from))) {
			if (no(to).equals(Wire.str(r, "friendNo"))) {
				found.add(r);
			}
		}
		return found;
	}

	/** Whether the server keeps the two accounts as friends. */
	static boolean befriended(String a, String b) {
		for (JsonObject r : StandInServer.store().table("friends")) {
			String u = Wire.str(r, "userNo"), f = Wire.str(r, "friendNo");
			// The stored pair counts as friends in either direction.
			if (no(a).equals(u) && no(b).equals(f) || no(b).equals(u) && no(a).equals(f)) {
				return true;
			}
		}
		return false;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The invite screen of the friends screen (its "add friend"). */
	static Activity invite(String phone) throws Exception {
		Activity friends = fromMe(phone, "gotoFriend", WoDeFriendActivity.class);
		click(friends, "gotoAddFriend");
		Activity share = next(friends);
		assertEquals("邀请好友", title(share));
		return share;
	}

	/** The row of a grouped friend list that shows this name (its name view's id given), or null. */
	static View row(ExpandableListView lv, int nameId, String name) {
		ExpandableListAdapter a = lv.getExpandableListAdapter();
		// A list with no adapter yet yields null instead of failing. Each child view is built
		// fresh from the adapter, so rows in collapsed groups are searched too.
		for (int g = 0; a != null && g < a.getGroupCount(); g++) {
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				View v = a.getChildView(g, c, false, null, lv);
				if (texts(v.findViewById(nameId)).contains(name)) {
					return v;
				}
			}
		}
		return null;
	}
}
