package server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend, which is not part of this project: the older app's encounters,
 * chats, group settings, notes and blacklist. Users are keyed by account (see UserArea). Likes:
 * "loves" {fromAccount, toAccount}, a match when both directions exist (see OlderArea.findLoves);
 * a new like raises the liked user's score. Chat lines: "chats" {fromAccount, toAccount, content,
 * date}, only between matched users. Notes: "scrips" {fromAccount, toAccount, content, date};
 * blacklist: "blacks" {account, friendAccount} (account blocked friendAccount's notes). What one
 * account does reaches the other over the message socket (StandInServer.push): "9" liked, "7"
 * matched, "dxf" unmatched, "8" chat, "scrip" note.
 */
public class SocialArea implements Area {

	@Override
	public void register(Map<String, Route> r) {
		r.put("/friend/reqLove.do", this::reqLove);
		r.put("/friend/agreeLove.do", this::agreeLove);
		r.put("/friend/delLoveFriend.do", this::delLoveFriend);
		r.put("/friend/sendChat.do", this::sendChat);
		r.put("/group/updateGroupSetting.do", this::updateGroupSetting);
		r.put("/friend/addScripReq.do", this::addScrip);
		r.put("/friend/doBlack.do", c -> setBlack(c, true));
		r.put("/friend/cannelDoBlack.do", c -> setBlack(c, false));
	}

	static JsonObject love(Store store, String from, String to) {
		for (JsonObject row : store.all("loves", "fromAccount", from)) {
			if (to.equals(Wire.str(row, "toAccount"))) {
				return row;
			}
		}
		return null;
	}

	static boolean matched(Store store, String a, String b) {
		return love(store, a, b) != null && love(store, b, a) != null;
	}

	static JsonObject black(Store store, String account, String friend) {
		for (JsonObject row : store.all("blacks", "account", account)) {
			if (friend.equals(Wire.str(row, "friendAccount"))) {
				return row;
			}
		}
		return null;
	}

	/** The push parameters that present a user: account, nickName, headImg (and time). */
	static Map<String, String> who(JsonObject user, String time) {
		Map<String, String> p = new HashMap<String, String>();
		for (String key : new String[] { "account", "nickName", "headImg" }) {
			if (Wire.str(user, key) != null) {
				p.put(key, Wire.str(user, key));
			}
		}
		p.put("time", time);
		return p;
	}

	/** Push {account} of that type to `to`. */
	static void push(String to, String msgType, String account) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("account", account);
		StandInServer.push(to, msgType, p);
	}

	/** Adds the like from → to; a new like raises the liked user's score. */
	static void like(Store store, String from, JsonObject to) {
		if (love(store, from, Wire.str(to, "account")) == null) {
			JsonObject row = new JsonObject();
			row.addProperty("fromAccount", from);
			row.addProperty("toAccount", Wire.str(to, "account"));
			row.addProperty("date", Wire.now());
			store.table("loves").add(row);
			to.addProperty("score", Wire.num(to, "score", 0) + 1);
		}
	}

	/** Push "7" to `to`: `user` matched with it, with the profile fields the app saves as a friend. */
	static void pushMatch(String to, JsonObject user) {
		Map<String, String> p = who(user, Wire.now());
		for (String key : new String[] { "sex", "score", "age", "isOne", "remark" }) {
			if (Wire.str(user, key) != null) {
				p.put(key, Wire.str(user, key));
			}
		}
		StandInServer.push(to, "7", p);
	}

	/**
	 * LoveReq{fromAccount, toAccount}: likes someone. The other gets push "9" {account}; if the
	 * other liked first, both are matched and each gets "7" with the other's profile.
	 */
	Object reqLove(Call c) {
		JsonObject from = UserArea.userByAccount(c.store, c.str("fromAccount"));
		JsonObject to = UserArea.userByAccount(c.store, c.str("toAccount"));
		if (from == null || to == null || from == to) {
			return Wire.fail(-1, "请求参数错误");
		}
		String a = Wire.str(from, "account");
		String b = Wire.str(to, "account");
		like(c.store, a, to);
		if (love(c.store, b, a) != null) {
			pushMatch(a, to);
			pushMatch(b, from);
		} else {
			push(b, "9", a);
		}
		return Wire.ok();
	}

	/** AgreeLoveReq{account, friendAccount}: answers friendAccount's like; the friend gets "7". */
	Object agreeLove(Call c) {
		JsonObject me = UserArea.userByAccount(c.store, c.str("account"));
		JsonObject friend = UserArea.userByAccount(c.store, c.str("friendAccount"));
		if (me == null || friend == null || love(c.store, Wire.str(friend, "account"), Wire.str(me, "account")) == null) {
			return Wire.fail(-1, "对方没有喜欢你");
		}
		like(c.store, Wire.str(me, "account"), friend);
		pushMatch(Wire.str(friend, "account"), me);
		return Wire.ok();
	}

	/** DelFriendReq{account, friendAccount}: ends the match both ways; the friend gets "dxf". */
	Object delLoveFriend(Call c) {
		String me = c.str("account");
		String friend = c.str("friendAccount");
		if (Wire.empty(me) || Wire.empty(friend)) {
			return Wire.fail(-1, "请求参数错误");
		}
		c.store.table("loves").remove(love(c.store, me, friend));
		c.store.table("loves").remove(love(c.store, friend, me));
		push(friend, "dxf", me);
		return Wire.ok();
	}

	/** ChatReq{fromAccount, toAccount, content} → date; matched users only; the other gets "8". */
	Object sendChat(Call c) {
		JsonObject from = UserArea.userByAccount(c.store, c.str("fromAccount"));
		String to = c.str("toAccount");
		if (from == null || Wire.empty(to) || Wire.empty(c.str("content"))) {
			return Wire.fail(-1, "请求参数错误");
		}
		if (!matched(c.store, Wire.str(from, "account"), to)) {
			return Wire.fail(1, "你们还不是好友");
		}
		JsonObject res = Wire.ok();
		res.addProperty("date", deliver(c, "chats", from, to, "8"));
		return res;
	}

	/** Stores the request's line {fromAccount, toAccount, content} in a table and pushes it to `to`; returns its date. */
	static String deliver(Call c, String table, JsonObject from, String to, String msgType) {
		String now = Wire.now();
		JsonObject line = new JsonObject();
		Wire.copy(c.body, line, "fromAccount", "toAccount", "content");
		line.addProperty("date", now);
		c.store.table(table).add(line);
		Map<String, String> p = who(from, now);
		p.put("content", c.str("content"));
		StandInServer.push(to, msgType, p);
		return now;
	}

	/** UpdateGroupSettingReq{account, mac, flag, content}: sets the field named by flag. */
	Object updateGroupSetting(Call c) {
		String flag = c.str("flag");
		String mac = IndexArea.mac(String.valueOf(c.str("mac")));
		if (Wire.empty(c.str("account")) || !("flagTxt".equals(flag) || "isClose".equals(flag) || "groupName".equals(flag))) {
			return Wire.fail(-1, "请求参数错误");
		}
		JsonObject gs = groupSetting(c.store, c.str("account"), mac);
		if (gs == null) {
			gs = new JsonObject();
			gs.addProperty("account", c.str("account"));
			gs.addProperty("mac", mac);
			c.store.table("groupSettings").add(gs);
		}
		gs.addProperty(flag, c.str("content"));
		gs.addProperty("date", Wire.now());
		return Wire.ok();
	}

	public static JsonObject groupSetting(Store store, String account, String mac) {
		for (JsonObject gs : store.all("groupSettings", "account", account)) {
			if (mac.equals(Wire.str(gs, "mac"))) {
				return gs;
			}
		}
		return null;
	}

	/**
	 * AddScripReq{fromAccount, toAccount, content} → isBlank "1" when the sender has blocked the
	 * recipient (nothing is sent), else "0": the note is stored and pushed as "scrip", unless the
	 * recipient has blocked the sender, whose notes are then dropped.
	 */
	Object addScrip(Call c) {
		JsonObject from = UserArea.userByAccount(c.store, c.str("fromAccount"));
		JsonObject to = UserArea.userByAccount(c.store, c.str("toAccount"));
		if (from == null || to == null || Wire.empty(c.str("content"))) {
			return Wire.fail(-1, "请求参数错误");
		}
		String a = Wire.str(from, "account");
		String b = Wire.str(to, "account");
		JsonObject res = Wire.ok();
		res.addProperty("isBlank", black(c.store, a, b) != null ? "1" : "0");
		if (black(c.store, a, b) == null && black(c.store, b, a) == null) {
			deliver(c, "scrips", from, b, "scrip");
		}
		return res;
	}

	/** DoBlackFriendReq{account, friendAccount}: blocks (on) or unblocks that user's notes. */
	Object setBlack(Call c, boolean on) {
		String me = c.str("account");
		String friend = c.str("friendAccount");
		if (Wire.empty(me) || Wire.empty(friend)) {
			return Wire.fail(-1, "请求参数错误");
		}
		JsonObject row = black(c.store, me, friend);
		if (on && row == null) {
			row = new JsonObject();
			row.addProperty("account", me);
			row.addProperty("friendAccount", friend);
			row.addProperty("date", Wire.now());
			c.store.table("blacks").add(row);
		} else if (!on) {
			c.store.table("blacks").remove(row);
		}
		return Wire.ok();
	}
}
