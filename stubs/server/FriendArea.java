package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the app's backend, which is not part of this project: the newer app's friend
 * requests, search by phone and contacts matching. Tables: "friends" {userNo, friendNo, date} (one
 * row a friendship, see ZanchengArea.friendsOf) and "friendRequests" {userNo (who asks), friendNo
 * (who is asked), state "0" pending / "1" accepted, date}. The list of friends is LoveArea's
 * /userFriend/userFriendList.do. A request is pushed to the asked user's alias as "015", an
 * acceptance to the asking user as the system message "9" (see StandInServer.pushAlias).
 */
public class FriendArea implements Area {

	@Override
	public void register(Map<String, Route> r) {
		r.put("/userFriend/applyUserFriend.do", FriendArea::apply);
		r.put("/userFriend/getApplyFriends.do", this::applies);
		r.put("/userFriend/agreesUserFriend.do", this::agree);
		r.put("/userFriend/delApplyUserFriend.do", this::delApply);
		r.put("/userFriend/matchFriendTel.do", this::matchTel);
		r.put("/userFriend/likeFindUsers.do", this::likeFind);
	}

	/** Makes the two users friends, once. */
	static void befriend(Store store, String userNo, String friendNo) {
		if (!ZanchengArea.friendsOf(store, userNo).contains(friendNo)) {
			JsonObject f = new JsonObject();
			f.addProperty("userNo", userNo);
			f.addProperty("friendNo", friendNo);
			f.addProperty("date", Wire.now());
			store.table("friends").add(f);
		}
	}

	/**
	 * ApplyUserFriendReq{userNo, friendNo (a user's no or account)} → a pending request to that user,
	 * pushed to it as "015" {friendNo, friendNick, headImg, remark} of the asking user; asking again
	 * while it is pending changes nothing. Code -1 unknown user or oneself, 1 already friends. Also
	 * the intermediate /friend/reqAddFriend.do.
	 */
	static Object apply(Call c) {
		String userNo = c.str("userNo");
		JsonObject me = UserArea.userByNo(c.store, userNo);
		JsonObject friend = UserArea.userByNo(c.store, c.str("friendNo"));
		friend = friend != null ? friend : UserArea.userByAccount(c.store, c.str("friendNo"));
		if (me == null || friend == null || userNo.equals(Wire.str(friend, "no"))) {
			return Wire.fail(-1, "用户不存在");
		}
		String friendNo = Wire.str(friend, "no");
		if (ZanchengArea.friendsOf(c.store, userNo).contains(friendNo)) {
			return Wire.fail(1, "已经是好友");
		}
		if (request(c.store, userNo, friendNo, "0") != null) {
			return Wire.ok();
		}
		JsonObject row = new JsonObject();
		row.addProperty("userNo", userNo);
		row.addProperty("friendNo", friendNo);
		row.addProperty("state", "0");
		row.addProperty("date", Wire.now());
		c.store.table("friendRequests").add(row);
		JsonObject push = new JsonObject();
		push.addProperty("friendNo", userNo);
		push.addProperty("friendNick", Wire.str(me, "nickName"));
		Wire.copy(me, push, "headImg", "remark");
		StandInServer.pushAlias(friendNo, "015", push);
		return Wire.ok();
	}

	/** The request of userNo to friendNo in the given state (any state when null), or null. */
	private static JsonObject request(Store store, String userNo, String friendNo, String state) {
		for (JsonObject row : store.all("friendRequests", "userNo", userNo)) {
			if (friendNo != null && friendNo.equals(Wire.str(row, "friendNo"))
					&& (state == null || state.equals(Wire.str(row, "state")))) {
				return row;
			}
		}
		return null;
	}

	/**
	 * FindApplyFriendReq{userNo} → applyFriends: the requests to me, newest first, as FriendNew
	 * {userNo (me), friendNo, friendNick, headImg, remark (of who asks), state}.
	 */
	Object applies(Call c) {
		String me = c.str("userNo");
		JsonArray list = new JsonArray();
		for (JsonObject row : c.store.all("friendRequests", "friendNo", me)) {
			JsonObject user = UserArea.userByNo(c.store, Wire.str(row, "userNo"));
			if (user != null) {
				JsonObject f = new JsonObject();
				f.addProperty("userNo", me);
				f.addProperty("friendNo", Wire.str(user, "no"));
				f.addProperty("friendNick", Wire.str(user, "nickName"));
				Wire.copy(user, f, "headImg", "remark");
				f.addProperty("state", Wire.str(row, "state"));
				list.add(f);
			}
		}
		JsonArray newest = new JsonArray();
		for (int i = list.size() - 1; i >= 0; i--) {
			newest.add(list.get(i));
		}
		return LoveArea.reply("applyFriends", newest);
	}

	/**
	 * AgreeUserFriendReq{userNo (me), friendNo (who asked), type} → {}: we become friends, the
	 * request is accepted and the asking user gets the system message "9". Code 1 when nothing is
	 * pending.
	 */
	Object agree(Call c) {
		String me = c.str("userNo");
		String other = c.str("friendNo");
		JsonObject row = request(c.store, other, me, "0");
		if (row == null) {
			return Wire.fail(1, "没有这个好友请求");
		}
		row.addProperty("state", "1");
		befriend(c.store, me, other);
		JsonObject msg = new JsonObject();
		msg.addProperty("name", "好友添加成功");
		msg.addProperty("content", "现在你们可以分享彼此的品味啦......");
		StandInServer.pushAlias(other, "9", msg);
		return Wire.ok();
	}

	/** DelApplyFriendReq{userNo (who asked), friendNo (me)} → {}: the request is gone; code 1 when there is none. */
	Object delApply(Call c) {
		JsonObject row = request(c.store, c.str("userNo"), c.str("friendNo"), null);
		if (row == null) {
			return Wire.fail(1, "没有这个好友请求");
		}
		c.store.table("friendRequests").remove(row);
		return Wire.ok();
	}

	/**
	 * FindUserFriendReq{userNo, accounts [phones]} → items: FriendPhone {account, friendNo, nickName,
	 * state} of each phone that has an account: state "9" not my friend yet, "1" my friend. Phones
	 * left out have no account ("8" on the phone).
	 */
	Object matchTel(Call c) {
		String me = c.str("userNo");
		JsonArray items = new JsonArray();
		JsonElement accounts = c.body.get("accounts");
		for (JsonElement e : accounts != null && accounts.isJsonArray() ? accounts.getAsJsonArray() : new JsonArray()) {
			JsonObject user = UserArea.userByAccount(c.store, e.getAsString());
			if (user != null) {
				JsonObject p = new JsonObject();
				p.addProperty("account", e.getAsString());
				p.addProperty("friendNo", Wire.str(user, "no"));
				Wire.copy(user, p, "nickName");
				p.addProperty("state", ZanchengArea.friendsOf(c.store, me).contains(Wire.str(user, "no")) ? "1" : "9");
				items.add(p);
			}
		}
		return LoveArea.reply("items", items);
	}

	/** AddFriendFindUserReq{userNo, str} → users: the other users whose phone number holds str. */
	Object likeFind(Call c) {
		String str = c.str("str");
		JsonArray users = new JsonArray();
		for (JsonObject u : c.store.table("users")) {
			String account = Wire.str(u, "account");
			if (!Wire.empty(str) && account != null && account.contains(str) && !Wire.str(u, "no").equals(c.str("userNo"))) {
				users.add(UserArea.userDTO(u));
			}
		}
		return LoveArea.reply("users", users);
	}
}
