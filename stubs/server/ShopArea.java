package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend, which is not part of this project: one shop's page. Search over
 * the shops (table "shops"), the shop's goods grouped by category (tables "goods" and
 * "categories" {type, typeName}; each goods in the form of ShopPagesArea, which also answers the
 * goods of one type and the promotions) and its album (table "photos" {shopNo, img}: image ids the
 * image path serves).
 */
public class ShopArea implements Area {

	@Override
	public void register(Map<String, Route> r) {
		r.put("/user/index/search.do", this::search);
		r.put("/user/index/findGoodsCatetoryList.do", this::categories);
		r.put("/shop/getShopPhotos.do", this::photos);
	}

	/**
	 * SearchShopIndexReq{str, userNo, latitude, longitude, pageIndex, pageSize} → ps: the shops
	 * whose name or address holds str (any case), nearest first when located.
	 */
	Object search(Call c) {
		String str = c.str("str");
		if (Wire.empty(str)) {
			return Wire.fail(1, "请输入关键字");
		}
		String key = str.trim().toLowerCase();
		double lat = Wire.dbl(c.body, "latitude", 0);
		double lng = Wire.dbl(c.body, "longitude", 0);
		boolean located = lat != 0 || lng != 0;
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject shop : c.store.table("shops")) {
			String text = (Wire.str(shop, "name") + " " + Wire.str(shop, "address")).toLowerCase();
			if (text.contains(key)) {
				found.add(IndexArea.indexShop(c.store, shop, located, lat, lng));
			}
		}
		Collections.sort(found, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Wire.num(a, "distance", 0) - Wire.num(b, "distance", 0);
			}
		});
		return paged(c, "ps", found);
	}

	/**
	 * FindGoodsCatetoryListReq{shopNo} → dtos [GoodsTypeDTO{typeName, goodsDTOs}]: the shop's goods
	 * by category, in the order of the categories table (a type it does not name comes last, under
	 * its own code); categories without goods are left out.
	 */
	Object categories(Call c) {
		Map<String, JsonArray> byType = new LinkedHashMap<String, JsonArray>();
		for (JsonObject cat : c.store.table("categories")) {
			byType.put(Wire.str(cat, "type"), new JsonArray());
		}
		for (JsonObject goods : c.store.all("goods", "shopNo", c.str("shopNo"))) {
			String type = Wire.str(goods, "type");
			if (!byType.containsKey(type)) {
				byType.put(type, new JsonArray());
			}
			byType.get(type).add(ShopPagesArea.shopGoods(goods));
		}
		JsonArray dtos = new JsonArray();
		for (Map.Entry<String, JsonArray> e : byType.entrySet()) {
			if (e.getValue().size() > 0) {
				JsonObject cat = c.store.first("categories", "type", e.getKey());
				JsonObject dto = new JsonObject();
				dto.addProperty("typeName", cat == null ? e.getKey() : Wire.str(cat, "typeName"));
				dto.add("goodsDTOs", e.getValue());
				dtos.add(dto);
			}
		}
		JsonObject res = Wire.ok();
		res.add("dtos", dtos);
		return res;
	}

	/** GetShopPhotosReq{shopNo, pageIndex, pageSize} → ps: a page of the album's image ids. */
	Object photos(Call c) {
		List<JsonPrimitive> ids = new ArrayList<JsonPrimitive>();
		for (JsonObject photo : c.store.all("photos", "shopNo", c.str("shopNo"))) {
			ids.add(new JsonPrimitive(Wire.str(photo, "img")));
		}
		return paged(c, "ps", ids);
	}

	/** The reply: one page (the request's pageIndex and pageSize) of rows under key. */
	private static JsonObject paged(Call c, String key, List<? extends JsonElement> rows) {
		JsonObject res = Wire.ok();
		res.add(key, Wire.page(rows, c.num("pageIndex", 1), c.num("pageSize", 10)));
		return res;
	}
}
