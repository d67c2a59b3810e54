package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend, which is not part of this project: the start screen's list of
 * shops. Shops (table "shops", with their Wi-Fi MACs) are ordered with those whose Wi-Fi the phone
 * sees first, then by distance from the request's latitude/longitude, and paged. Each entry is a
 * PageIndexShop: the shop's fields, distance in metres, zanCount/zanImgs from the praise posts of
 * the shop (table "praises": {no, userNo, shopNo, ...}), hadSurprised when the shop has surprise
 * settings (table "surprises"), the latest promotion (table "spreads") and its deal of the day
 * (goods of type GT-BASE-BENEFIT, with its sale state activeState and remainMinute).
 */
public class IndexArea implements Area {

	static final String BENEFIT_TYPE = "GT-BASE-BENEFIT";

	@Override
	public void register(Map<String, Route> r) {
		r.put("/user/index/list.do", this::list);
		r.put("/api/user/index/list.do", this::list);
		r.put("/user/index/shopFind.do", this::find);
	}

	/**
	 * FindShopByNoReq{shopNo or mac, userNo, latitude, longitude} → index: the PageIndexShop of the
	 * shop with that number, or of the shop one of whose Wi-Fi MACs is mac; code 1 when none.
	 */
	Object find(Call c) {
		String shopNo = c.str("shopNo");
		String mac = c.str("mac");
		JsonObject found = !Wire.empty(shopNo) ? c.store.first("shops", "shopNo", shopNo)
				: Wire.empty(mac) ? null : shopOfMac(c.store, mac);
		if (found == null) {
			return Wire.fail(1, "no such shop");
		}
		double lat = Wire.dbl(c.body, "latitude", 0);
		double lng = Wire.dbl(c.body, "longitude", 0);
		JsonObject res = Wire.ok();
		res.add("index", indexShop(c.store, found, lat != 0 || lng != 0, lat, lng));
		return res;
	}

	/**
	 * PageIndexReq{userNo, macs (["mac"] or [{mac, level}]), latitude, longitude, pageIndex,
	 * pageSize} → ps {items, totalCount}; the same page also as objs (the older screen's name).
	 */
	Object list(Call c) {
		final double lat = Wire.dbl(c.body, "latitude", 0);
		final double lng = Wire.dbl(c.body, "longitude", 0);
		final boolean located = lat != 0 || lng != 0;
		final Set<String> seen = macs(c.body);
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject shop : c.store.table("shops")) {
			items.add(indexShop(c.store, shop, located, lat, lng));
		}
		Collections.sort(items, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				int inA = sees(a, seen) ? 0 : 1;
				int inB = sees(b, seen) ? 0 : 1;
				if (inA != inB) {
					return inA - inB;
				}
				return Wire.num(a, "distance", 0) - Wire.num(b, "distance", 0);
			}
		});
		int pageIndex = c.num("pageIndex", 1);
		int pageSize = c.num("pageSize", 10);
		JsonObject res = Wire.ok();
		JsonObject page = Wire.page(items, pageIndex, pageSize);
		res.add("ps", page);
		res.add("objs", page.get("items"));
		return res;
	}

	/** A MAC in the app's form (WifiMgrConvert.convertMac): lower case, no colons. */
	static String mac(String mac) {
		return mac.replace(":", "").toLowerCase();
	}

	/** The shop one of whose own Wi-Fi networks has this MAC (any form), or null. */
	static JsonObject shopOfMac(Store store, String mac) {
		for (JsonObject shop : store.table("shops")) {
			if (mac != null && shop.has("macs") && sees(shop, Collections.singleton(mac(mac)))) {
				return shop;
			}
		}
		return null;
	}

	/** The MACs of the request (in the app's form), whether sent as strings or as {mac, level} objects. */
	static Set<String> macs(JsonObject body) {
		Set<String> macs = new HashSet<String>();
		JsonElement list = body.get("macs");
		if (list != null && list.isJsonArray()) {
			for (JsonElement e : list.getAsJsonArray()) {
				String mac = e.isJsonObject() ? Wire.str(e.getAsJsonObject(), "mac")
						: e.isJsonPrimitive() ? e.getAsString() : null;
				if (mac != null) {
					macs.add(mac(mac));
				}
			}
		}
		return macs;
	}

	static boolean sees(JsonObject item, Set<String> seen) {
		for (JsonElement w : item.getAsJsonArray("macs")) {
			String mac = Wire.str(w.getAsJsonObject(), "mac");
			if (mac != null && seen.contains(mac(mac))) {
				return true;
			}
		}
		return false;
	}

	/** The PageIndexShop of one shop, as seen from (lat, lng). */
	public static JsonObject indexShop(Store store, JsonObject shop, boolean located, double lat, double lng) {
		JsonObject item = shop.deepCopy();
		String shopNo = Wire.str(shop, "shopNo");
		JsonArray macs = new JsonArray();
		if (shop.has("macs")) {
			for (JsonElement e : shop.getAsJsonArray("macs")) {
				JsonObject w = new JsonObject();
				Wire.copy(e.getAsJsonObject(), w, "mac", "ssid", "password");
				macs.add(w);
			}
		}
		item.add("macs", macs);
		item.addProperty("distance", located ? distance(lat, lng, Wire.dbl(shop, "latitude", lat),
				Wire.dbl(shop, "longitude", lng)) : 0);
		List<JsonObject> praises = store.all("praises", "shopNo", shopNo);
		item.addProperty("zanCount", praises.size());
		JsonArray zanImgs = new JsonArray();
		for (int i = praises.size() - 1; i >= 0 && zanImgs.size() < 3; i--) {
			JsonObject author = store.first("users", "no", Wire.str(praises.get(i), "userNo"));
			String head = author == null ? null : Wire.str(author, "headImg");
			if (head != null && !zanImgs.contains(new com.google.gson.JsonPrimitive(head))) {
				zanImgs.add(head);
			}
		}
		item.add("zanImgs", zanImgs);
		item.addProperty("hadSurprised", !store.all("surprises", "shopNo", shopNo).isEmpty());
		List<JsonObject> spreads = store.all("spreads", "shopNo", shopNo);
		if (!spreads.isEmpty()) {
			item.addProperty("activityLatestContent", Wire.str(spreads.get(spreads.size() - 1), "content"));
		}
		for (JsonObject goods : store.all("goods", "shopNo", shopNo)) {
			if (BENEFIT_TYPE.equals(Wire.str(goods, "type")) && Wire.num(goods, "quantity", 1) > 0) {
				item.addProperty("goodNo", Wire.str(goods, "no"));
				item.addProperty("goodsName", Wire.str(goods, "name"));
				item.addProperty("goodName", Wire.str(goods, "name"));
				item.addProperty("goodUrl", Wire.str(goods, "goodsUrl1"));
				item.add("nowPrice", goods.get("nowPrice"));
				item.add("beforePrice", goods.get("beforePrice"));
				Object[] sale = ShopPagesArea.saleState(goods);
				item.addProperty("activeState", (String) sale[0]);
				item.addProperty("remainMinute", (Integer) sale[1]);
				break;
			}
		}
		return item;
	}

	/** Great-circle distance in whole metres. */
	static int distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (int) Math.round(2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}
}
