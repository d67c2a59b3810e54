package server;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the app's backend, which is not part of this project: Wi-Fi networks users occupy.
 * An occupation is a row of table "wifiOccupations" {userNo, mac, ssid, shopNo, shopName, date}
 * (the earnings are computed from them, see EarningArea); occupying a network with its password
 * shares it in table "wifis" (OlderArea's shared passwords: {id, mac, ssid, password, userNo,
 * shopName, cityCode, area, shareType, date}).
 */
public class ShareWifiArea implements Area {

	@Override
	public void register(Map<String, Route> r) {
		r.put("/user/wifiOccuppy.do", this::occupy);
		r.put("/shop/wifiOccuppy.do", this::occupy);
	}

	/**
	 * AddWifiReq (or the intermediate WifiOccuppyReq){userNo, mac, ssid, password, shopName,
	 * shopNo, uid, address, cityCode, area, street, latitude, longitude} → flag "0" occupied for the
	 * user; "1" when the network is a shop's own or already occupied.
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
		if (IndexArea.shopOfMac(c.store, mac) != null || c.store.first("wifiOccupations", "mac", mac) != null) {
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
			shared = OlderArea.shared(c.store, mac);
			shared.addProperty("userNo", Wire.str(user, "no"));
			shared.addProperty("ssid", ssid);
			shared.addProperty("password", c.str("password"));
			shared.addProperty("shareType", "0");
			shared.addProperty("shopName", c.str("shopName"));
			Wire.copy(c.body, shared, "cityCode", "area");
			shared.addProperty("date", Wire.now());
		}
		res.addProperty("flag", "0");
		return res;
	}
}
