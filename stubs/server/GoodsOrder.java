package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;

/**
 * Stand-in for the app's backend, which is not part of this project: an order of one goods as the
 * table "orders" keeps every order (the row of OrderArea: no, userNo, shopNo, goods [one item],
 * count, money, state "1" unpaid, payState "NOTPAY", createDate, taskDate), and the stock it takes
 * (goods "quantity" down, "sold" up) or gives back. The order paths of the intermediate screens
 * place their orders through it.
 */
final class GoodsOrder {

	private GoodsOrder() {
	}

	/** Why count of a goods cannot be ordered now: "1" no such goods, "2" not enough left, "3" not on sale; "0" it can. */
	static String refusal(JsonObject goods, int count) {
		return goods == null ? "1" : Wire.num(goods, "quantity", 0) < count ? "2"
				: !ShopPagesArea.onSale(goods, new Date()) ? "3" : "0";
	}

	/** Places the unpaid order of count of the goods for the user (the money computed here) and takes the stock. */
	static JsonObject place(Store store, String userNo, JsonObject goods, int count) {
		take(goods, count);
		JsonObject item = new JsonObject();
		item.addProperty("goodsNo", Wire.str(goods, "no"));
		Wire.copy(goods, item, "nowPrice", "beforePrice");
		item.addProperty("goodsName", Wire.str(goods, "name"));
		JsonElement imgs = goods.get("imgs");
		item.addProperty("goodsImg", imgs != null && imgs.isJsonArray() && imgs.getAsJsonArray().size() > 0
				? imgs.getAsJsonArray().get(0).getAsString() : Wire.str(goods, "goodsUrl1"));
		item.addProperty("count", count);
		JsonArray items = new JsonArray();
		items.add(item);
		JsonObject order = new JsonObject();
		order.addProperty("no", store.nextId("D"));
		order.addProperty("userNo", userNo);
		order.addProperty("shopNo", Wire.str(goods, "shopNo"));
		order.add("goods", items);
		order.addProperty("count", count);
		order.addProperty("money", Math.round(Wire.dbl(goods, "nowPrice", 0) * count * 100) / 100.0);
		order.addProperty("state", "1");
		order.addProperty("payState", "NOTPAY");
		order.addProperty("createDate", Wire.now());
		order.addProperty("taskDate", Wire.now());
		store.table("orders").add(order);
		return order;
	}

	/** Gives the stock of an order's goods back (a cancelled order). */
	static void giveBack(Store store, JsonObject order) {
		for (JsonElement e : order.has("goods") ? order.getAsJsonArray("goods") : new JsonArray()) {
			take(store.first("goods", "no", Wire.str(e.getAsJsonObject(), "goodsNo")),
					-Wire.num(e.getAsJsonObject(), "count", 0));
		}
	}

	private static void take(JsonObject goods, int count) {
		if (goods != null) {
			goods.addProperty("quantity", Wire.num(goods, "quantity", 0) - count);
			goods.addProperty("sold", Wire.num(goods, "sold", 0) + count);
		}
	}
}
