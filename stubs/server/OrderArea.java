package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend, which is not part of this project: orders and their payment.
 * Orders live in table "orders": {no (order number), userNo, shopNo, goods [{goodsNo, goodsName,
 * goodsImg, nowPrice, beforePrice, count}], count, money (total, computed here), state ("0"
 * cancelled, "1" unpaid, "2" paid, "3" confirmed, "9" finished), payState (the payment service's
 * word: "NOTPAY" until paid, then "SUCCESS"), payChannel ("ali"/"wx"), code (shown at the shop once
 * paid), deskNo (orders at the table), createDate, taskDate, payDate}. Placing an order takes the
 * goods from the stock (goods "quantity" down, "sold" up); cancelling gives them back.
 *
 * The payment service (Alipay, WeChat Pay) is billing and is not here: asked for a payment's state,
 * it answers unpaid, unless a test's own call of {@link #paidByBilling(String)} said the money for
 * that order came.
 */
public class OrderArea implements Area {

	@Override
	public void register(Map<String, Route> r) {
		r.put("/user/order/orderAdd.do", this::add);
		r.put("/user/order/confirmBeforePay.do", this::confirm);
		r.put("/user/order/getOrderByNo.do", this::byNo);
		r.put("/user/order/orderPage.do", this::page);
		r.put("/user/order/getMyOrderInShop.do", this::inShop);
		r.put("/user/order/orderCancle.do", this::cancel);
		r.put("/api/v2/alipay/in/add.do", c -> payIn(c, "ali"));
		r.put("/api/v2/wxpay/in/add.do", c -> payIn(c, "wx"));
		r.put("/api/v2/alipay/in/state.do", this::payState);
		r.put("/api/v2/wxpay/in/state.do", this::payState);
	}

	/**
	 * AddShopOrderReq{userNo, goodNo, count, money, taskDate} (one goods, the flash sale) →
	 * {flag "0", orderNo, orderDate}; flag "1" no such goods, "2" not enough left, "3" outside the
	 * offer's dates and times. With goodsDTOs it is an order at the table, see addAtTable.
	 */
	Object add(Call c) {
		JsonObject user = UserArea.userByNo(c.store, c.str("userNo"));
		if (user == null) {
			return Wire.fail(-1, "用户不存在");
		}
		if (c.body.has("goodsDTOs")) {
			return addAtTable(c, user);
		}
		int count = c.num("count", 0);
		if (count < 1) {
			return Wire.fail(-1, "数量错误");
		}
		JsonObject goods = c.store.first("goods", "no", c.str("goodNo"));
		JsonObject res = Wire.ok();
		String flag = refusal(goods, null, count);
		res.addProperty("flag", flag == null ? "0" : flag);
		if (flag == null) {
			placed(res, placeOne(c.store, Wire.str(user, "no"), goods, count, c.str("taskDate")));
		}
		return res;
	}

	/**
	 * AddShopOrderReq{userNo, shopNo, deskNo (may be empty), goodsDTOs [{goodsNo, count}], taskDate}
	 * → {orderNo, orderDate, goodsResDTOs []}; when some goods cannot be had there is no order and
	 * goodsResDTOs lists them [AddOrderResultDTO{goodsNo, flag as in add, remainQuantity}].
	 */
	private Object addAtTable(Call c, JsonObject user) {
		String shopNo = c.str("shopNo");
		JsonArray wanted = c.body.getAsJsonArray("goodsDTOs");
		JsonArray refused = new JsonArray();
		for (JsonElement e : wanted) {
			JsonObject w = e.getAsJsonObject();
			if (Wire.num(w, "count", 0) < 1) {
				return Wire.fail(-1, "数量错误");
			}
			JsonObject goods = c.store.first("goods", "no", Wire.str(w, "goodsNo"));
			String flag = refusal(goods, shopNo, Wire.num(w, "count", 0));
			if (flag != null) {
				JsonObject r = new JsonObject();
				r.addProperty("goodsNo", Wire.str(w, "goodsNo"));
				r.addProperty("flag", flag);
				r.addProperty("remainQuantity", goods == null ? 0 : Wire.num(goods, "quantity", 0));
				refused.add(r);
			}
		}
		if (wanted.size() == 0) {
			return Wire.fail(-1, "没有商品");
		}
		JsonObject res = Wire.ok();
		res.add("goodsResDTOs", refused);
		if (refused.size() == 0) {
			JsonArray items = new JsonArray();
			for (JsonElement e : wanted) {
				JsonObject w = e.getAsJsonObject();
				items.add(take(c.store.first("goods", "no", Wire.str(w, "goodsNo")), Wire.num(w, "count", 0)));
			}
			JsonObject order = place(c.store, Wire.str(user, "no"), shopNo, items, c.str("taskDate"));
			order.addProperty("deskNo", c.str("deskNo"));
			placed(res, order);
		}
		return res;
	}

	/**
	 * Why count of the goods cannot be ordered (in shop shopNo, when given): "1" no such goods, "2"
	 * not enough left, "3" outside its dates and times; null when it can.
	 */
	static String refusal(JsonObject goods, String shopNo, int count) {
		if (goods == null || (shopNo != null && !shopNo.equals(Wire.str(goods, "shopNo")))) {
			return "1";
		}
		if (Wire.num(goods, "quantity", 0) < count) {
			return "2";
		}
		return ShopPagesArea.onSale(goods, new Date()) ? null : "3";
	}

	/** Takes count of the goods from the stock; returns the order's item of them. */
	private static JsonObject take(JsonObject goods, int count) {
		goods.addProperty("quantity", Wire.num(goods, "quantity", 0) - count);
		goods.addProperty("sold", Wire.num(goods, "sold", 0) + count);
		JsonObject item = new JsonObject();
		item.addProperty("goodsNo", Wire.str(goods, "no"));
		Wire.copy(goods, item, "nowPrice", "beforePrice");
		item.addProperty("goodsName", Wire.str(goods, "name"));
		item.addProperty("goodsImg", firstImage(goods));
		item.addProperty("count", count);
		return item;
	}

	/** Stores a new unpaid order of count of one goods for the user (taskDate: now when empty), taking the stock. */
	static JsonObject placeOne(Store store, String userNo, JsonObject goods, int count, String taskDate) {
		JsonArray items = new JsonArray();
		items.add(take(goods, count));
		return place(store, userNo, Wire.str(goods, "shopNo"), items, taskDate);
	}

	/** Stores a new unpaid order of the items, its count and money summed from them. */
	private static JsonObject place(Store store, String userNo, String shopNo, JsonArray items, String taskDate) {
		int count = 0;
		double money = 0;
		for (JsonElement e : items) {
			count += Wire.num(e.getAsJsonObject(), "count", 0);
			money += Wire.dbl(e.getAsJsonObject(), "nowPrice", 0) * Wire.num(e.getAsJsonObject(), "count", 0);
		}
		JsonObject order = new JsonObject();
		order.addProperty("no", store.nextId("D"));
		order.addProperty("userNo", userNo);
		order.addProperty("shopNo", shopNo);
		order.add("goods", items);
		order.addProperty("count", count);
		order.addProperty("money", Math.round(money * 100) / 100.0);
		order.addProperty("state", "1");
		order.addProperty("payState", "NOTPAY");
		order.addProperty("createDate", Wire.now());
		order.addProperty("taskDate", Wire.empty(taskDate) ? Wire.now() : taskDate);
		store.table("orders").add(order);
		return order;
	}

	private static void placed(JsonObject res, JsonObject order) {
		res.addProperty("orderNo", Wire.str(order, "no"));
		res.addProperty("orderDate", Wire.str(order, "createDate"));
	}

	/** PageFindMyOrdersReq{userNo, pageIndex, pageSize} → ps (and orders, the same): the user's orders, newest first. */
	Object page(Call c) {
		List<JsonObject> views = new ArrayList<JsonObject>();
		for (JsonObject order : c.store.all("orders", "userNo", c.str("userNo"))) {
			views.add(0, view(c.store, order));
		}
		JsonObject res = Wire.ok();
		res.add("ps", Wire.page(views, c.num("pageIndex", 1), c.num("pageSize", 10)));
		res.add("orders", res.get("ps"));
		return res;
	}

	/** GetMyOrderInShopReq{userNo, shopNo} → dtos: the user's open orders (unpaid, paid, confirmed) in the shop, newest first. */
	Object inShop(Call c) {
		return Wire.ofShop(c.store.all("orders", "userNo", c.str("userNo")), c.str("shopNo"), "123",
				o -> view(c.store, o));
	}

	/** OrderCancleReq{orderNo} → an unpaid order is cancelled ("0") and its goods go back to the stock. */
	Object cancel(Call c) {
		JsonObject order = c.store.first("orders", "no", c.str("orderNo"));
		if (order == null || !"1".equals(Wire.str(order, "state"))) {
			return Wire.fail(-1, "订单不可取消");
		}
		order.addProperty("state", "0");
		for (JsonElement e : order.getAsJsonArray("goods")) {
			JsonObject goods = c.store.first("goods", "no", Wire.str(e.getAsJsonObject(), "goodsNo"));
			if (goods != null) {
				take(goods, -Wire.num(e.getAsJsonObject(), "count", 0));
			}
		}
		return Wire.ok();
	}

	/**
	 * The shop's side, which is not in the app (tests call it): the shop confirms a paid order (state
	 * "3") or finishes a confirmed one ("9"); the buyer gets the push "017" or "018" with orderNo.
	 * False when the order is not in the state before.
	 */
	public static boolean byShop(String orderNo, String state) {
		Store store = StandInServer.store();
		JsonObject extras = new JsonObject();
		extras.addProperty("orderNo", orderNo);
		String buyer;
		synchronized (store) {
			JsonObject order = store.first("orders", "no", orderNo);
			if (order == null || !("3".equals(state) ? "2" : "3").equals(Wire.str(order, "state"))) {
				return false;
			}
			order.addProperty("state", state);
			buyer = Wire.str(order, "userNo");
		}
		StandInServer.pushAlias(buyer, "3".equals(state) ? "017" : "018", extras);
		return true;
	}

	/** ConfigOrderReq{no} → state of the order. */
	Object confirm(Call c) {
		JsonObject order = c.store.first("orders", "no", c.str("no"));
		if (order == null) {
			return Wire.fail(-1, "订单不存在");
		}
		JsonObject res = Wire.ok();
		res.addProperty("state", Wire.str(order, "state"));
		return res;
	}

	/** FindOrderByNoReq{no} → dto: the ShopOrderView of the order. */
	Object byNo(Call c) {
		JsonObject order = c.store.first("orders", "no", c.str("no"));
		if (order == null) {
			return Wire.fail(-1, "订单不存在");
		}
		JsonObject res = Wire.ok();
		res.add("dto", view(c.store, order));
		return res;
	}

	/**
	 * PayAliInAddReq / PayWxInAddReq{orderNo, payFee} → the request the payment service's app is
	 * given (Alipay: payInfo; WeChat: the prepay fields). Only an unpaid order for its own total.
	 */
	Object payIn(Call c, String channel) {
		JsonObject order = c.store.first("orders", "no", c.str("orderNo"));
		if (order == null || !"1".equals(Wire.str(order, "state"))) {
			return Wire.fail(-1, "订单不可支付");
		}
		if (Math.abs(Wire.dbl(c.body, "payFee", -1) - Wire.dbl(order, "money", 0)) > 0.001) {
			return Wire.fail(-1, "支付金额错误");
		}
		order.addProperty("payChannel", channel);
		String no = Wire.str(order, "no");
		String fee = String.format("%.2f", Wire.dbl(order, "money", 0));
		JsonObject res = Wire.ok();
		if ("ali".equals(channel)) {
			// The order string carries only the trade number, subject and fee, with no partner,
			// seller or signature, unlike the order string that Alipay's app payment expects,
			// which the merchant side signs before the app passes it on.
			res.addProperty("payInfo", "out_trade_no=\"" + no + "\"&subject=\"" + no + "\"&total_fee=\"" + fee + "\"");
		} else {
			String nonce = c.store.digits(16);
			String stamp = String.valueOf(System.currentTimeMillis() / 1000);
			// The prepay id is built from the order number here, unlike WeChat Pay, where the
			// prepay id is returned by WeChat's unified order call.
			res.addProperty("prepayid", "prepay-" + no);
			res.addProperty("noncestr", nonce);
			res.addProperty("timestamp", stamp);
			res.addProperty("packageValue", "Sign=WXPay");
			// The sign is the MD5 of the order number, fee, nonce and timestamp joined together,
			// and no appid or partnerid is returned, unlike WeChat Pay, whose app payment request
			// carries those ids and is signed over its sorted key=value parameters with the
			// merchant key.
			res.addProperty("sign", Wire.md5(no + fee + nonce + stamp));
		}
		return res;
	}

	/**
	 * PayResultReq{orderNo} → {orderNo, payState}: asks the payment service about an order being paid;
	 * once it has the money the order is paid ("2", SUCCESS) and gets the code shown at the shop.
	 */
	Object payState(Call c) {
		JsonObject order = c.store.first("orders", "no", c.str("orderNo"));
		if (order == null) {
			return Wire.fail(-1, "订单不存在");
		}
		String no = Wire.str(order, "no");
		boolean paid = c.store.first("billingPaid", "orderNo", no) != null;
		if ("1".equals(Wire.str(order, "state")) && order.has("payChannel") && paid) {
			order.addProperty("state", "2");
			order.addProperty("payState", "SUCCESS");
			order.addProperty("code", c.store.digits(6));
			order.addProperty("payDate", Wire.now());
		}
		JsonObject res = Wire.ok();
		res.addProperty("orderNo", no);
		res.addProperty("payState", Wire.str(order, "payState"));
		return res;
	}

	/**
	 * Stand-in of the payment service receiving the money for an order (table "billingPaid"
	 * {orderNo}): for tests only.
	 */
	public static void paidByBilling(String orderNo) {
		Store store = StandInServer.store();
		synchronized (store) {
			JsonObject paid = new JsonObject();
			paid.addProperty("orderNo", orderNo);
			store.table("billingPaid").add(paid);
		}
	}

	/** The ShopOrderView of an order: its shop, its first goods and all its goods as itemDTOs. */
	static JsonObject view(Store store, JsonObject order) {
		JsonObject v = new JsonObject();
		Wire.copy(order, v, "no", "shopNo", "state", "money", "count", "createDate", "taskDate", "deskNo", "code");
		JsonObject shop = store.first("shops", "shopNo", Wire.str(order, "shopNo"));
		if (shop != null) {
			v.addProperty("shopName", Wire.str(shop, "name"));
			v.addProperty("logo", Wire.str(shop, "shopUrl"));
		}
		JsonArray items = new JsonArray();
		for (JsonElement e : order.getAsJsonArray("goods")) {
			items.add(e.deepCopy());
		}
		if (items.size() > 0) {
			Wire.copy(items.get(0).getAsJsonObject(), v, "goodsNo", "goodsName", "goodsImg", "nowPrice");
		}
		v.add("itemDTOs", items);
		return v;
	}

	private static String firstImage(JsonObject goods) {
		JsonElement imgs = goods.get("imgs");
		if (imgs != null && imgs.isJsonArray() && imgs.getAsJsonArray().size() > 0) {
			return imgs.getAsJsonArray().get(0).getAsString();
		}
		return Wire.str(goods, "goodsUrl1");
	}
}
