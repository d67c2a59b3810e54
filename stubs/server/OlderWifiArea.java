package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend, which is not part of this project: the older app's Wi-Fi screens.
 * They work on the shared passwords of table "wifis" (see OlderArea): a venue label sets a row's
 * shopName, address, latitude and longitude; an update changes its password or venue name; the
 * newest shares are listed by id. A row that changes gets a new date, so password downloads
 * (/wifi/pageFindWifis.do, by date) bring the change to other phones.
 */
public class OlderWifiArea implements Area {

	@Override
	public void register(Map<String, Route> r) {
		r.put("/wifi/labelWifi.do", this::label);
		r.put("/wifi/updateWifi.do", this::update);
		r.put("/wifi/pageFindNewShareWifis.do", this::newShares);
	}

	/**
	 * AddWifiReq{account, ssid, password, mac, cityCode, city, shareShop, address, lat, lont}: labels
	 * the Wi-Fi of that MAC with its venue; a MAC nobody shared yet becomes the labeller's share.
	 */
	Object label(Call c) {
		JsonObject user = UserArea.userByAccount(c.store, c.str("account"));
		String mac = c.str("mac");
		if (user == null || Wire.empty(mac) || Wire.empty(c.str("shareShop"))) {
			return Wire.fail(-1, "请求参数错误");
		}
		JsonObject row = OlderArea.shared(c.store, IndexArea.mac(mac));
		if (!row.has("userNo")) {
			row.addProperty("userNo", Wire.str(user, "no"));
			row.addProperty("shareType", "0");
			Wire.copy(c.body, row, "ssid", "password");
		}
		Wire.copy(c.body, row, "address", "city", "cityCode");
		row.addProperty("shopName", c.str("shareShop"));
		row.addProperty("latitude", Wire.dbl(c.body, "lat", 0));
		row.addProperty("longitude", Wire.dbl(c.body, "lont", 0));
		row.addProperty("date", Wire.now());
		return Wire.ok();
	}

	/**
	 * UpdateWifiReq{account, mac, password, shopName}: a new password or venue name of a shared
	 * Wi-Fi. With an account, only its sharer may change it (code 1 otherwise); without one (a phone
	 * that has just joined the network with the new password) the password is corrected.
	 */
	Object update(Call c) {
		JsonObject row = Wire.empty(c.str("mac")) ? null : c.store.first("wifis", "mac", IndexArea.mac(c.str("mac")));
		if (row == null) {
			return Wire.fail(1, "没有该WiFi");
		}
		if (!Wire.empty(c.str("account"))) {
			JsonObject user = UserArea.userByAccount(c.store, c.str("account"));
			if (user == null || !Wire.str(user, "no").equals(Wire.str(row, "userNo"))) {
				return Wire.fail(1, "只能修改自己分享的WiFi");
			}
		}
		if (!Wire.empty(c.str("password"))) {
			row.addProperty("password", c.str("password"));
		}
		if (!Wire.empty(c.str("shopName"))) {
			row.addProperty("shopName", c.str("shopName"));
		}
		row.addProperty("date", Wire.now());
		return Wire.ok();
	}

	/**
	 * FindNewShareWifisPageReq{fromId, toId, pageIndex, pageSize} → wifis: a page of the shared
	 * passwords with an id above fromId and below toId (either bound left out when 0), newest first
	 * (ids grow as passwords are shared).
	 */
	Object newShares(Call c) {
		long from = c.num("fromId", 0);
		long to = c.num("toId", 0);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : c.store.table("wifis")) {
			long id = row.has("id") ? row.get("id").getAsLong() : 0;
			if (id > 0 && !Wire.empty(Wire.str(row, "password")) && (from <= 0 || id > from) && (to <= 0 || id < to)) {
				rows.add(row);
			}
		}
		rows.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject row : rows) {
			items.add(OlderArea.wifi(c.store, row));
		}
		JsonObject res = Wire.ok();
		res.add("wifis", Wire.page(items, c.num("pageIndex", 1), c.num("pageSize", 20)));
		return res;
	}
}
