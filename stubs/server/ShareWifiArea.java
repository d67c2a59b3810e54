package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend, which is not part of this project: Wi-Fi networks users occupy
 * and share. An occupation is a row of table "wifiOccupations" {userNo, mac, ssid, shopNo,
 * shopName, date} (the earnings are computed from them); the shared passwords are table "wifis"
 * {id, account, ssid, mac, password, shareType, shareShop, city, cityCode, area, createDate,
 * updateDate}, which occupying a network with its password adds to.
 */
public class ShareWifiArea implements Area {

	@Override
	public void register(Map<String, Route> r) {
		r.put("/user/wifiOccuppy.do", this::occupy);
		r.put("/wifi/pageFindWifis.do", this::pageWifis);
	}

	/**
	 * AddWifiReq{userNo, mac, password, shopName, shopNo, uid, address, cityCode, area, street,
	 * latitude, longitude} → flag "0" occupied for the user; "1" when the network is a shop's own or
	 * already occupied.
	 */
	Object occupy(Call c) {
		JsonObject user = UserArea.userByNo(c.store, c.str("userNo"));
		if (user == null) {
			return Wire.fail(-1, "用户不存在");
		}
		String mac = c.str("mac");
		if (Wire.empty(mac)) {
			return Wire.fail(-1, "没有WiFi");
		}
		mac = IndexArea.mac(mac);
		JsonObject res = Wire.ok();
		if (shopOf(c.store, mac) != null || c.store.first("wifiOccupations", "mac", mac) != null) {
			res.addProperty("flag", "1");
			return res;
		}
		JsonObject shared = c.store.first("wifis", "mac", mac);
		String ssid = !Wire.empty(c.str("ssid")) ? c.str("ssid") : shared == null ? null : Wire.str(shared, "ssid");
		JsonObject o = new JsonObject();
		o.addProperty("userNo", Wire.str(user, "no"));
		o.addProperty("mac", mac);
		o.addProperty("ssid", ssid);
		o.addProperty("shopNo", c.str("shopNo"));
		o.addProperty("shopName", c.str("shopName"));
		o.addProperty("date", Wire.now());
		c.store.table("wifiOccupations").add(o);
		if (!Wire.empty(c.str("password"))) {
			if (shared == null) {
				shared = new JsonObject();
				shared.addProperty("id", Long.parseLong(c.store.nextId("")));
				shared.addProperty("mac", mac);
				shared.addProperty("createDate", Wire.now());
				c.store.table("wifis").add(shared);
			}
			shared.addProperty("account", Wire.str(user, "no"));
			shared.addProperty("ssid", ssid);
			shared.addProperty("password", c.str("password"));
			shared.addProperty("shareType", "0");
			shared.addProperty("shareShop", c.str("shopName"));
			Wire.copy(c.body, shared, "cityCode", "area");
			shared.addProperty("updateDate", Wire.now());
		}
		res.addProperty("flag", "0");
		return res;
	}

	/**
	 * FindWifisPageReq{beginDate, pageIndex, pageSize} → wifis: the shared passwords created after
	 * beginDate (all when none), oldest first, so the last of a page is where the next download
	 * starts.
	 */
	Object pageWifis(Call c) {
		String begin = c.str("beginDate");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject w : c.store.table("wifis")) {
			String created = Wire.str(w, "createDate");
			if (Wire.empty(begin) || (created != null && created.compareTo(begin) > 0)) {
				rows.add(w);
			}
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return String.valueOf(Wire.str(a, "createDate")).compareTo(String.valueOf(Wire.str(b, "createDate")));
			}
		});
		JsonObject res = Wire.ok();
		res.add("wifis", Wire.page(rows, c.num("pageIndex", 1), c.num("pageSize", 10)));
		return res;
	}

	/** The shop one of whose own networks has this MAC (app form), or null. */
	static JsonObject shopOf(Store store, String mac) {
		for (JsonObject shop : store.table("shops")) {
			if (shop.has("macs")) {
				for (JsonElement w : shop.getAsJsonArray("macs")) {
					String m = Wire.str(w.getAsJsonObject(), "mac");
					if (m != null && IndexArea.mac(m).equals(mac)) {
						return shop;
					}
				}
			}
		}
		return null;
	}
}
