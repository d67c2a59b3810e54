package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend, which is not part of this project: surprises, the prizes a user
 * shakes for in a shop. A shop's surprise settings are table "surprises" {no, shopNo, content,
 * projectContent (its rules), chance (percent of shakes that win it), validDays}; the prizes won
 * are table "userSurprises" {no, surpriseNo, shopNo, userNo ("" until a prize won logged out is
 * collected), deviceNo, randomCode, state ("0" usable, "1" redeem asked, "2" confirmed by the shop,
 * "3" redeemed, "4" expired), deskNo, createDate, effBeginDate, effEndDate}; table "shakes" {shopNo,
 * userNo, deviceNo, date} holds one shake a user or device may make in a shop a day.
 */
public class SupriseArea implements Area {

	@Override
	public void register(Map<String, Route> r) {
		r.put("/user/surprised/shakeSurprised.do", this::shake);
		r.put("/user/surprised/collectSurprised.do", this::collect);
		r.put("/user/surprised/getUserSurpriseds.do", this::page);
		r.put("/user/surprised/getMySurprisedByShop.do", this::inShop);
		r.put("/user/surprised/exchangeSurprised.do", this::exchange);
	}

	/**
	 * ShakeSurprisedReq{mac, userNo (may be empty), deviceNo} → flag "0" won (dto: the prize,
	 * ShakeSupriseDTO), "1" nothing won, "2" already shaken in this shop today, "3" the shop has no
	 * surprises, "4" the Wi-Fi is no shop's. The draw takes each of the shop's surprises with its
	 * chance.
	 */
	Object shake(Call c) {
		JsonObject res = Wire.ok();
		JsonObject shop = null;
		for (JsonObject s : c.store.table("shops")) {
			if (!Wire.empty(c.str("mac")) && s.has("macs")
					&& IndexArea.sees(s, Collections.singleton(IndexArea.mac(c.str("mac"))))) {
				shop = s;
				break;
			}
		}
		if (shop == null) {
			res.addProperty("flag", "4");
			return res;
		}
		String shopNo = Wire.str(shop, "shopNo");
		String userNo = c.str("userNo");
		String device = c.str("deviceNo");
		String today = Wire.now().substring(0, 10);
		for (JsonObject s : c.store.all("shakes", "shopNo", shopNo)) {
			if (Wire.str(s, "date").startsWith(today) && (same(userNo, Wire.str(s, "userNo"))
					|| same(device, Wire.str(s, "deviceNo")))) {
				res.addProperty("flag", "2");
				return res;
			}
		}
		JsonObject shake = new JsonObject();
		shake.addProperty("shopNo", shopNo);
		shake.addProperty("userNo", userNo);
		shake.addProperty("deviceNo", device);
		shake.addProperty("date", Wire.now());
		c.store.table("shakes").add(shake);
		List<JsonObject> settings = c.store.all("surprises", "shopNo", shopNo);
		if (settings.isEmpty()) {
			res.addProperty("flag", "3");
			return res;
		}
		int draw = c.store.random.nextInt(100);
		int upTo = 0;
		for (JsonObject setting : settings) {
			upTo += Wire.num(setting, "chance", 0);
			if (draw < upTo) {
				JsonObject won = win(c.store, setting, userNo, device);
				JsonObject dto = new JsonObject();
				Wire.copy(won, dto, "no", "content", "projectContent", "randomCode", "createDate", "effBeginDate",
						"effEndDate");
				dto.addProperty("userSurprisedNo", Wire.str(won, "no"));
				res.addProperty("flag", "0");
				res.add("dto", dto);
				return res;
			}
		}
		res.addProperty("flag", "1");
		return res;
	}

	/** A new prize of the setting, usable from now for its validDays. */
	private static JsonObject win(Store store, JsonObject setting, String userNo, String device) {
		Date now = new Date();
		JsonObject won = new JsonObject();
		won.addProperty("no", store.nextId("US"));
		won.addProperty("surpriseNo", Wire.str(setting, "no"));
		Wire.copy(setting, won, "shopNo", "content", "projectContent");
		won.addProperty("userNo", userNo == null ? "" : userNo);
		won.addProperty("deviceNo", device);
		won.addProperty("randomCode", store.digits(8));
		won.addProperty("state", "0");
		won.addProperty("createDate", Wire.format(now));
		won.addProperty("effBeginDate", Wire.format(now));
		won.addProperty("effEndDate",
				Wire.format(new Date(now.getTime() + Wire.num(setting, "validDays", 1) * 24L * 3600 * 1000)));
		store.table("userSurprises").add(won);
		return won;
	}

	private static boolean same(String mine, String stored) {
		return !Wire.empty(mine) && mine.equals(stored);
	}

	/** ShouChangSurprisedReq{userNo, surprisedNos} → the prizes won logged out become the user's. */
	Object collect(Call c) {
		String userNo = c.str("userNo");
		if (UserArea.userByNo(c.store, userNo) == null) {
			return Wire.fail(-1, "用户不存在");
		}
		JsonElement nos = c.body.get("surprisedNos");
		if (nos != null && nos.isJsonArray()) {
			for (JsonElement no : nos.getAsJsonArray()) {
				JsonObject won = c.store.first("userSurprises", "no", no.getAsString());
				if (won != null && Wire.empty(Wire.str(won, "userNo"))) {
					won.addProperty("userNo", userNo);
				}
			}
		}
		return Wire.ok();
	}

	/**
	 * PageFindMySupriseReq{userNo, state "0" usable (states 0-2) / "1" used (3) / "2" expired (4),
	 * pageIndex, pageSize} → ps: a page of the user's prizes, newest first.
	 */
	Object page(Call c) {
		String tab = c.str("state");
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject won : mine(c.store, c.str("userNo"))) {
			String state = Wire.str(won, "state");
			boolean usable = "0".equals(state) || "1".equals(state) || "2".equals(state);
			if ("0".equals(tab) ? usable : ("1".equals(tab) ? "3" : "4").equals(state)) {
				items.add(0, suprise(c.store, won));
			}
		}
		JsonObject res = Wire.ok();
		res.add("ps", Wire.page(items, c.num("pageIndex", 1), c.num("pageSize", 10)));
		return res;
	}

	/** GetMySupriseInShopReq{userNo, shopNo} → dtos: the user's usable prizes of that shop, newest first. */
	Object inShop(Call c) {
		return Wire.ofShop(mine(c.store, c.str("userNo")), c.str("shopNo"), "012", w -> suprise(c.store, w));
	}

	/**
	 * ExchangeSurprisedReq{no, deskNo} → flag "1" the shop is asked to redeem it at that desk, "2"
	 * asked already, "3" redeemed already, "4" expired, "5" not usable yet.
	 */
	Object exchange(Call c) {
		JsonObject won = c.store.first("userSurprises", "no", c.str("no"));
		if (won == null) {
			return Wire.fail(-1, "惊喜不存在");
		}
		String state = expire(won);
		String flag = "0".equals(state) ? "1" : "12".contains(state) ? "2" : state;
		if ("1".equals(flag) && Wire.str(won, "effBeginDate").compareTo(Wire.now()) > 0) {
			flag = "5";
		} else if ("1".equals(flag)) {
			won.addProperty("state", "1");
			won.addProperty("deskNo", c.str("deskNo"));
		}
		JsonObject res = Wire.ok();
		res.addProperty("flag", flag);
		return res;
	}

	/** The user's prizes, oldest first, expired ones marked so. */
	private static List<JsonObject> mine(Store store, String userNo) {
		List<JsonObject> rows = Wire.empty(userNo) ? new ArrayList<JsonObject>()
				: store.all("userSurprises", "userNo", userNo);
		for (JsonObject won : rows) {
			expire(won);
		}
		return rows;
	}

	/** Marks a prize not yet redeemed whose end date has passed as expired ("4"); returns its state. */
	private static String expire(JsonObject won) {
		if ("012".contains(Wire.str(won, "state")) && Wire.str(won, "effEndDate").compareTo(Wire.now()) < 0) {
			won.addProperty("state", "4");
		}
		return Wire.str(won, "state");
	}

	/** The Suprise of a prize: with its shop's name. */
	private static JsonObject suprise(Store store, JsonObject won) {
		JsonObject s = new JsonObject();
		Wire.copy(won, s, "no", "shopNo", "content", "projectContent", "randomCode", "state", "createDate",
				"effBeginDate", "effEndDate");
		JsonObject shop = store.first("shops", "shopNo", Wire.str(won, "shopNo"));
		s.addProperty("shopName", shop == null ? "" : Wire.str(shop, "name"));
		return s;
	}
}
