package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend, which is not part of this project: the Wi-Fi networks it knows.
 * A network is known when a shop (table "shops") has its MAC among its macs ({mac, ssid,
 * password}).
 */
public class WifiArea implements Area {

	@Override
	public void register(Map<String, Route> r) {
		r.put("/user/checkNearWifi.do", this::checkNear);
		r.put("/shop/checkNearWifi.do", this::checkNear);
	}

	/**
	 * FindNearWifiReq / CheckNearWifiReq{macs (["mac"] or [{mac, level}])} → the known ones among
	 * them, as nearWifis [NearWifiDTO{mac, ssid, password, shopName, shopNo, hadSurprised}] and as
	 * nearWifiDTOs [ZLingWifiDTO{mac, ssid, password, shopName, uid, flag "1" = taken}] (the two
	 * names two screens read).
	 */
	Object checkNear(Call c) {
		Set<String> macs = IndexArea.macs(c.body);
		JsonArray near = new JsonArray();
		JsonArray dtos = new JsonArray();
		for (JsonObject shop : c.store.table("shops")) {
			if (!shop.has("macs")) {
				continue;
			}
			String shopNo = Wire.str(shop, "shopNo");
			for (JsonElement e : shop.getAsJsonArray("macs")) {
				JsonObject w = e.getAsJsonObject();
				String mac = Wire.str(w, "mac");
				if (mac == null || !macs.contains(IndexArea.mac(mac))) {
					continue;
				}
				JsonObject n = new JsonObject();
				Wire.copy(w, n, "mac", "ssid", "password");
				n.addProperty("shopName", Wire.str(shop, "name"));
				n.addProperty("shopNo", shopNo);
				n.addProperty("hadSurprised", !c.store.all("surprises", "shopNo", shopNo).isEmpty());
				near.add(n);
				JsonObject z = new JsonObject();
				Wire.copy(w, z, "mac", "ssid", "password");
				z.addProperty("shopName", Wire.str(shop, "name"));
				z.addProperty("uid", Wire.str(shop, "shopWifiNo"));
				z.addProperty("flag", "1");
				dtos.add(z);
			}
		}
		JsonObject res = Wire.ok();
		res.add("nearWifis", near);
		res.add("nearWifiDTOs", dtos);
		return res;
	}
}
