package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend, which is not part of this project: earnings (gold, "喵币") and
 * helper friends. Nothing is kept as a ledger; each reply is computed from the store:
 * <ul>
 * <li>each Wi-Fi the user occupies (a row {userNo, mac, ssid, shopNo, shopName, date} of the table
 * "wifiOccupations") earns WIFI_GOLD once, on the day of its date (the 50 the occupy window shows);</li>
 * <li>each Wi-Fi the phone occupied offline and the treasure collected (a row {userNo, mac, coins,
 * date} of the table "wifiEarnings", WIFI_GOLD each, once per MAC) earns its coins on its date;</li>
 * <li>each invited friend (a user whose inviterNo is the user's no) earns INVITE_GOLD on the day
 * it joined (inviteDate), plus FRIEND_WIFI_GOLD for each Wi-Fi that friend occupies, on the day of
 * that occupation.</li>
 * </ul>
 * totalEarning is the sum of all of it, todayEarning the part dated today.
 */
public class EarningArea implements Area {

	static final int WIFI_GOLD = 50;
	static final int INVITE_GOLD = 5;
	static final int FRIEND_WIFI_GOLD = 1;

	@Override
	public void register(Map<String, Route> r) {
		r.put("/userEarning/getUserEarning.do", this::earning);
		r.put("/userEarning/pageFindWifiEarning.do", this::wifiEarnings);
		r.put("/userEarning/findInvitedUser.do", this::invitedUsers);
		r.put("/api/miaoDian/findInvitedUser.do", this::invitedUsers);
		r.put("/userEarning/addUserWifiEarning.do", this::addWifiEarning);
	}

	/** The user's occupied Wi-Fis, newest first. */
	static List<JsonObject> occupations(Store store, String userNo) {
		List<JsonObject> rows = store.all("wifiOccupations", "userNo", userNo);
		Collections.reverse(rows);
		return rows;
	}

	/** The users the user invited, newest first. */
	static List<JsonObject> invited(Store store, String userNo) {
		List<JsonObject> rows = store.all("users", "inviterNo", userNo);
		Collections.reverse(rows);
		return rows;
	}

	/** What one invited friend earned the user. */
	static int friendGold(Store store, JsonObject friend) {
		return INVITE_GOLD + FRIEND_WIFI_GOLD * occupations(store, Wire.str(friend, "no")).size();
	}

	/** GetUserEarningReq{userNo} → {todayEarning, totalEarning} (whole numbers as text). */
	Object earning(Call c) {
		String userNo = c.str("userNo");
		if (UserArea.userByNo(c.store, userNo) == null) {
			return Wire.fail(-1, "用户不存在");
		}
		String today = Wire.now().substring(0, 10);
		int total = 0;
		int todays = 0;
		for (JsonObject w : occupations(c.store, userNo)) {
			total += WIFI_GOLD;
			todays += isDay(w, "date", today) ? WIFI_GOLD : 0;
		}
		for (JsonObject w : c.store.all("wifiEarnings", "userNo", userNo)) {
			total += Wire.num(w, "coins", 0);
			todays += isDay(w, "date", today) ? Wire.num(w, "coins", 0) : 0;
		}
		for (JsonObject friend : invited(c.store, userNo)) {
			total += INVITE_GOLD;
			todays += isDay(friend, "inviteDate", today) ? INVITE_GOLD : 0;
			for (JsonObject w : occupations(c.store, Wire.str(friend, "no"))) {
				total += FRIEND_WIFI_GOLD;
				todays += isDay(w, "date", today) ? FRIEND_WIFI_GOLD : 0;
			}
		}
		JsonObject res = Wire.ok();
		res.addProperty("todayEarning", String.valueOf(todays));
		res.addProperty("totalEarning", String.valueOf(total));
		return res;
	}

	/**
	 * AddUserEarningDetailReq{userNo, macs} → each collected Wi-Fi not yet credited to the user
	 * earns WIFI_GOLD; then {todayEarning, totalEarning} as getUserEarning answers.
	 */
	Object addWifiEarning(Call c) {
		String userNo = c.str("userNo");
		if (UserArea.userByNo(c.store, userNo) == null) {
			return Wire.fail(-1, "用户不存在");
		}
		JsonElement macs = c.body.get("macs");
		for (JsonElement e : macs != null && macs.isJsonArray() ? macs.getAsJsonArray() : new JsonArray()) {
			String mac = IndexArea.mac(e.getAsString());
			boolean credited = false;
			for (JsonObject row : c.store.all("wifiEarnings", "userNo", userNo)) {
				credited |= mac.equals(Wire.str(row, "mac"));
			}
			if (!credited) {
				JsonObject row = new JsonObject();
				row.addProperty("userNo", userNo);
				row.addProperty("mac", mac);
				row.addProperty("coins", WIFI_GOLD);
				row.addProperty("date", Wire.now());
				c.store.table("wifiEarnings").add(row);
			}
		}
		return earning(c);
	}

	/** PageFindWifiEarningReq{userNo, pageIndex, pageSize} → earningList: page of {shopName, gold, mac, date}. */
	Object wifiEarnings(Call c) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject w : occupations(c.store, c.str("userNo"))) {
			JsonObject item = new JsonObject();
			String shop = Wire.str(w, "shopName");
			item.addProperty("shopName", Wire.empty(shop) ? Wire.str(w, "ssid") : shop);
			item.addProperty("gold", WIFI_GOLD);
			Wire.copy(w, item, "mac", "date");
			items.add(item);
		}
		JsonObject res = Wire.ok();
		res.add("earningList", Wire.page(items, c.num("pageIndex", 1), c.num("pageSize", 10)));
		return res;
	}

	/** PageZhuLiFriendListReq{no, pageIndex, pageSize} → dtos: page of {nickName, headImg, gold}, totalEarn. */
	Object invitedUsers(Call c) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		int totalEarn = 0;
		for (JsonObject friend : invited(c.store, c.str("no"))) {
			JsonObject item = new JsonObject();
			Wire.copy(friend, item, "nickName", "headImg");
			int gold = friendGold(c.store, friend);
			item.addProperty("gold", gold);
			totalEarn += gold;
			items.add(item);
		}
		JsonObject res = Wire.ok();
		res.add("dtos", Wire.page(items, c.num("pageIndex", 1), c.num("pageSize", 10)));
		res.addProperty("totalEarn", totalEarn);
		return res;
	}

	private static boolean isDay(JsonObject row, String field, String day) {
		String date = Wire.str(row, field);
		return date != null && date.startsWith(day);
	}
}
