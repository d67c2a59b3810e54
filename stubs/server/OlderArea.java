package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend, which is not part of this project: the older app's home screen.
 * Users are keyed by account (the QQ openid) in the table "users" (see UserArea). Shared Wi-Fi
 * passwords live in "wifis" {id, mac, ssid, password, userNo, shopName, city, cityCode, area,
 * shareType, date} (also shared by occupying, see ShareWifiArea); a seeded shop's MACs (table
 * "shops") count as known too. Who is
 * in which Wi-Fi group: "wifiUsers" {userAccount, wifiNo, ssid, isOnline, date}; group settings:
 * "groupSettings"; group chat lines: "groupChats" (each pushed as type "11" to the other members
 * over the message socket); matches: "loves" {fromAccount, toAccount} (a match when both rows
 * exist).
 */
public class OlderArea implements Area {

	@Override
	public void register(Map<String, Route> r) {
		r.put("/friend/findLoves.do", this::findLoves);
		r.put("/friend/getUsersByNos.do", this::usersByAccounts);
		r.put("/wifi/getWifis.do", this::myWifis);
		r.put("/wifi/getWifi.do", this::getWifi);
		r.put("/wifi/addWifi.do", this::addWifi);
		r.put("/wifi/pageFindWifis.do", this::pageWifis);
		r.put("/wifi/addUserToWifi.do", this::join);
		r.put("/wifi/addUserToWifiTwo.do", this::join);
		r.put("/wifi/delUserToWifi.do", this::leave);
		r.put("/wifi/findUsersInWifiGroup.do", this::groupUsers);
		r.put("/wifi/nowFindCommendUsers.do", this::commendUsers);
		r.put("/group/findGroupSetting.do", this::findGroupSetting);
		r.put("/group/addGroupSetting.do", this::addGroupSetting);
		r.put("/friend/sendGroupChat.do", this::sendGroupChat);
	}

	/** The profile fields of the older app (model.Friend) of a user row. */
	static JsonObject friend(JsonObject user) {
		JsonObject f = new JsonObject();
		Wire.copy(user, f, "account", "nickName", "headImg", "sex", "age", "score", "isOne", "remark", "updateDate");
		return f;
	}

	static String item(JsonArray a, int i) {
		return a.get(i).isJsonPrimitive() ? a.get(i).getAsString() : null;
	}

	/**
	 * The date of a row as "yyyy-MM-dd HH:mm:ss" (a share of the newer app's form has createDate), ""
	 * when it has none (dates of this form sort as text).
	 */
	static String date(JsonObject row) {
		String d = row.has("date") ? Wire.str(row, "date") : Wire.str(row, "createDate");
		return d == null ? "" : d;
	}

	static Set<String> strings(JsonObject body, String key) {
		Set<String> out = new HashSet<String>();
		JsonElement e = body.get(key);
		if (e != null && e.isJsonArray()) {
			for (int i = 0; i < e.getAsJsonArray().size(); i++) {
				String s = item(e.getAsJsonArray(), i);
				if (s != null) {
					out.add(IndexArea.mac(s));
				}
			}
		}
		return out;
	}

	/** The known Wi-Fi of a MAC as a shared row, or a seeded shop's Wi-Fi, or null. */
	static JsonObject knownWifi(Store store, String mac) {
		if (Wire.empty(mac)) {
			return null;
		}
		String m = IndexArea.mac(mac);
		JsonObject row = store.first("wifis", "mac", m);
		if (row != null) {
			return row;
		}
		for (JsonObject shop : store.table("shops")) {
			if (shop.has("macs")) {
				for (JsonElement e : shop.getAsJsonArray("macs")) {
					if (m.equals(IndexArea.mac(Wire.str(e.getAsJsonObject(), "mac")))) {
						JsonObject w = e.getAsJsonObject().deepCopy();
						w.addProperty("shopName", Wire.str(shop, "name"));
						Wire.copy(shop, w, "cityCode", "address");
						return w;
					}
				}
			}
		}
		return null;
	}

	/** A shared row in the older app's Wifi form. */
	static JsonObject wifi(Store store, JsonObject row) {
		JsonObject w = new JsonObject();
		Wire.copy(row, w, "id", "ssid", "mac", "password", "city", "cityCode", "area", "shareType");
		JsonObject owner = UserArea.userByNo(store, Wire.str(row, "userNo"));
		if (owner != null) {
			w.addProperty("account", Wire.str(owner, "account"));
		}
		if (row.has("shopName")) {
			w.add("shareShop", row.get("shopName"));
		}
		if (!date(row).isEmpty()) {
			w.addProperty("createDate", date(row));
		}
		w.add("updateDate", row.has("updateDate") ? row.get("updateDate") : w.get("createDate"));
		return w;
	}

	/** LoveListReq{account} → friendUsers: the profiles of my matches. */
	Object findLoves(Call c) {
		String me = c.str("account");
		JsonArray out = new JsonArray();
		for (JsonObject love : c.store.all("loves", "fromAccount", me)) {
			String other = Wire.str(love, "toAccount");
			JsonObject user = UserArea.userByAccount(c.store, other);
			boolean mutual = false;
			for (JsonObject back : c.store.all("loves", "fromAccount", other)) {
				mutual |= me.equals(Wire.str(back, "toAccount"));
			}
			if (mutual && user != null) {
				out.add(friend(user));
			}
		}
		JsonObject res = Wire.ok();
		res.add("friendUsers", out);
		return res;
	}

	/** FindUsersReq{account, userAccounts[]} → users: their profiles, in the order asked. */
	Object usersByAccounts(Call c) {
		JsonArray out = new JsonArray();
		JsonElement asked = c.body.get("userAccounts");
		for (int i = 0; asked != null && asked.isJsonArray() && i < asked.getAsJsonArray().size(); i++) {
			JsonObject user = UserArea.userByAccount(c.store, item(asked.getAsJsonArray(), i));
			if (user != null && !Wire.empty(Wire.str(user, "nickName"))) {
				out.add(friend(user));
			}
		}
		JsonObject res = Wire.ok();
		res.add("users", out);
		return res;
	}

	/** FindWifiListReq{account} → wifis: the Wi-Fis this account shared. */
	Object myWifis(Call c) {
		JsonObject user = UserArea.userByAccount(c.store, c.str("account"));
		if (user == null) {
			return Wire.fail(-1, "用户不存在");
		}
		JsonArray out = new JsonArray();
		for (JsonObject row : c.store.all("wifis", "userNo", Wire.str(user, "no"))) {
			out.add(wifi(c.store, row));
		}
		JsonObject res = Wire.ok();
		res.add("wifis", out);
		return res;
	}

	/** FindWifiReq{mac} → the known Wi-Fi; code 1 when the MAC is unknown. */
	Object getWifi(Call c) {
		JsonObject row = knownWifi(c.store, c.str("mac"));
		if (row == null) {
			return Wire.fail(1, "没有该WiFi");
		}
		JsonObject res = Wire.ok();
		for (Map.Entry<String, JsonElement> e : wifi(c.store, row).entrySet()) {
			res.add(e.getKey(), e.getValue());
		}
		res.addProperty("passwordType", Wire.empty(Wire.str(row, "password")) ? 0 : 2);
		return res;
	}

	/** AddWifiReq{account, ssid, password, mac, shareType, cityCode, city}: shares a password (by MAC). */
	Object addWifi(Call c) {
		JsonObject user = UserArea.userByAccount(c.store, c.str("account"));
		String mac = c.str("mac");
		if (user == null || Wire.empty(mac) || Wire.empty(c.str("password"))) {
			return Wire.fail(-1, "请求参数错误");
		}
		JsonObject row = shared(c.store, IndexArea.mac(mac));
		Wire.copy(c.body, row, "ssid", "password", "city", "cityCode", "shareType");
		row.addProperty("userNo", Wire.str(user, "no"));
		row.addProperty("date", Wire.now());
		return Wire.ok();
	}

	/** The shared row of a MAC (app form), made empty with a new id when there is none. */
	static JsonObject shared(Store store, String mac) {
		JsonObject row = store.first("wifis", "mac", mac);
		if (row == null) {
			row = new JsonObject();
			row.addProperty("id", Long.parseLong(store.nextId("")));
			row.addProperty("mac", mac);
			store.table("wifis").add(row);
		}
		return row;
	}

	/**
	 * FindWifisPageReq{beginDate, pageIndex, pageSize} → wifis: a page of the shared passwords
	 * created after beginDate (all when it is missing), oldest first.
	 */
	Object pageWifis(Call c) {
		String begin = c.str("beginDate");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : c.store.table("wifis")) {
			if (!Wire.empty(Wire.str(row, "password")) && (Wire.empty(begin) || date(row).compareTo(begin) > 0)) {
				rows.add(row);
			}
		}
		rows.sort((a, b) -> date(a).compareTo(date(b)));
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject row : rows) {
			items.add(wifi(c.store, row));
		}
		JsonObject res = Wire.ok();
		res.add("wifis", Wire.page(items, c.num("pageIndex", 1), c.num("pageSize", 30)));
		return res;
	}

	/**
	 * AddUserToWifiReq{wifiNo, userAccount, flag (ssid), isOnline}: joins that Wi-Fi's group →
	 * isExist "1" when the MAC is known (with its shopName and password), wifiCount: how many
	 * passwords are shared.
	 */
	Object join(Call c) {
		String mac = c.str("wifiNo");
		String account = c.str("userAccount");
		if (Wire.empty(mac) || UserArea.userByAccount(c.store, account) == null) {
			return Wire.fail(-1, "请求参数错误");
		}
		JsonObject row = member(c.store, account, IndexArea.mac(mac));
		if (row == null) {
			row = new JsonObject();
			row.addProperty("userAccount", account);
			row.addProperty("wifiNo", IndexArea.mac(mac));
			c.store.table("wifiUsers").add(row);
		}
		Wire.copy(c.body, row, "isOnline");
		if (!Wire.empty(c.str("flag"))) {
			row.addProperty("ssid", c.str("flag"));
		}
		row.addProperty("date", Wire.now());
		JsonObject known = knownWifi(c.store, mac);
		JsonObject res = Wire.ok();
		res.addProperty("isExist", known == null ? "0" : "1");
		if (known != null) {
			Wire.copy(known, res, "shopName", "password");
		}
		res.addProperty("wifiCount", String.valueOf(c.store.table("wifis").size()));
		return res;
	}

	public static JsonObject member(Store store, String account, String mac) {
		for (JsonObject row : store.all("wifiUsers", "wifiNo", mac)) {
			if (account.equals(Wire.str(row, "userAccount"))) {
				return row;
			}
		}
		return null;
	}

	/** DelUserToWifiReq{wifiNo, userAccount}: leaves that group. */
	Object leave(Call c) {
		String mac = c.str("wifiNo");
		String account = c.str("userAccount");
		if (Wire.empty(mac) || Wire.empty(account)) {
			return Wire.fail(-1, "请求参数错误");
		}
		c.store.table("wifiUsers").remove(member(c.store, account, IndexArea.mac(mac)));
		return Wire.ok();
	}

	/** FindWifiUsersReq{account, wifiNos[]} → users: the others in those groups; date: server time. */
	Object groupUsers(Call c) {
		Set<String> macs = strings(c.body, "wifiNos");
		String me = c.str("account");
		JsonArray out = new JsonArray();
		for (JsonObject row : c.store.table("wifiUsers")) {
			if (macs.contains(Wire.str(row, "wifiNo")) && !Wire.str(row, "userAccount").equals(me)) {
				JsonObject u = new JsonObject();
				Wire.copy(row, u, "userAccount", "wifiNo", "ssid", "date");
				JsonObject known = knownWifi(c.store, Wire.str(row, "wifiNo"));
				if (known != null && known.has("shopName")) {
					u.add("shareShop", known.get("shopName"));
				}
				out.add(u);
			}
		}
		JsonObject res = Wire.ok();
		res.add("users", out);
		res.addProperty("date", Wire.now());
		return res;
	}

	/**
	 * FindCommendUsersReq{account, friendNo, sex, currWifi, nearMacList[]} → users: people of the
	 * other sex in the groups of these Wi-Fis, the one who liked me (friendNo) first.
	 */
	Object commendUsers(Call c) {
		Set<String> macs = strings(c.body, "nearMacList");
		if (!Wire.empty(c.str("currWifi"))) {
			macs.add(IndexArea.mac(c.str("currWifi")));
		}
		String me = c.str("account");
		String sex = c.str("sex");
		List<String> accounts = new ArrayList<String>();
		if (!Wire.empty(c.str("friendNo"))) {
			accounts.add(c.str("friendNo"));
		}
		for (JsonObject row : c.store.table("wifiUsers")) {
			String a = Wire.str(row, "userAccount");
			if (macs.contains(Wire.str(row, "wifiNo")) && !a.equals(me) && !accounts.contains(a)) {
				accounts.add(a);
			}
		}
		JsonArray out = new JsonArray();
		for (String a : accounts) {
			JsonObject user = UserArea.userByAccount(c.store, a);
			if (user != null && (sex == null || !sex.equals(Wire.str(user, "sex")))) {
				out.add(friend(user));
			}
		}
		JsonObject res = Wire.ok();
		res.add("users", out);
		return res;
	}

	/** FindGroupSettingReq{account, mac} → gslist: this account's setting of that group. */
	Object findGroupSetting(Call c) {
		JsonArray out = new JsonArray();
		for (JsonObject gs : c.store.all("groupSettings", "account", c.str("account"))) {
			if (IndexArea.mac(String.valueOf(c.str("mac"))).equals(Wire.str(gs, "mac"))) {
				out.add(gs);
			}
		}
		JsonObject res = Wire.ok();
		res.add("gslist", out);
		return res;
	}

	/** AddGroupSettingReq{account, mac, groupName, flagTxt, isClose}: creates the setting. */
	Object addGroupSetting(Call c) {
		if (Wire.empty(c.str("account")) || Wire.empty(c.str("mac"))) {
			return Wire.fail(-1, "请求参数错误");
		}
		JsonObject gs = new JsonObject();
		Wire.copy(c.body, gs, "account", "groupName", "flagTxt", "isClose");
		gs.addProperty("mac", IndexArea.mac(c.str("mac")));
		gs.addProperty("date", Wire.now());
		c.store.table("groupSettings").add(gs);
		return Wire.ok();
	}

	/**
	 * GroupChatReq{fromAccount, mac, content} → date; the line goes to every other member of that
	 * Wi-Fi's group as push "11" {account, nickName, headImg, content, time, mac}, except to those
	 * who closed the group (their setting's isClose "0").
	 */
	Object sendGroupChat(Call c) {
		JsonObject from = UserArea.userByAccount(c.store, c.str("fromAccount"));
		if (from == null || Wire.empty(c.str("mac")) || Wire.empty(c.str("content"))) {
			return Wire.fail(-1, "请求参数错误");
		}
		String mac = IndexArea.mac(c.str("mac"));
		String now = Wire.now();
		JsonObject line = new JsonObject();
		Wire.copy(c.body, line, "fromAccount", "content");
		line.addProperty("mac", mac);
		line.addProperty("date", now);
		c.store.table("groupChats").add(line);
		Map<String, String> p = new HashMap<String, String>();
		p.put("account", Wire.str(from, "account"));
		p.put("nickName", Wire.str(from, "nickName"));
		p.put("headImg", Wire.str(from, "headImg"));
		p.put("content", c.str("content"));
		p.put("time", now);
		p.put("mac", mac);
		for (JsonObject row : c.store.all("wifiUsers", "wifiNo", mac)) {
			String to = Wire.str(row, "userAccount");
			JsonObject gs = SocialArea.groupSetting(c.store, to, mac);
			if (!to.equals(Wire.str(from, "account")) && (gs == null || !"0".equals(Wire.str(gs, "isClose")))) {
				StandInServer.push(to, "11", p);
			}
		}
		JsonObject res = Wire.ok();
		res.addProperty("date", now);
		return res;
	}
}
