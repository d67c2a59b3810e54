package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend, which is not part of this project: the paths of the intermediate
 * screens (the old home, deals and flash-sale orders, friends by invite code, the POI collector).
 * It works on the shared tables: "goods" (of the shops, see ShopPagesArea; sent as its shopGoods),
 * "orders" (placed and cancelled by OrderArea), "users" (invite code loveNo), "friends"
 * {userNo, friendNo} (see ZanchengArea.friendsOf) and "a1Shops" (POIs by uid). Asking a friend
 * (/friend/reqAddFriend.do) is FriendArea's, occupying (/shop/wifiOccuppy.do) ShareWifiArea's,
 * helper friends and collected Wi-Fis are EarningArea's.
 */
public class OldHomeArea implements Area {

	@Override
	public void register(Map<String, Route> r) {
		r.put("/api/user/index/listGood.do", this::goods);
		r.put("/shopGoods/pageFindShopGoodsList.do", this::goods);
		r.put("/shopOrder/addOrder.do", this::addOrder);
		r.put("/friend/findUsersByLoveNo.do", this::findByLoveNo);
		r.put("/friend/reqAddFriend.do", FriendArea::apply);
		r.put("/api/miaoDian/listA1Shop.do", this::listA1Shop);
		r.put("/api/miaoDian/addA1Shop.do", this::addA1Shop);
	}

	// ---------------------------------------------------------------- goods and orders

	/**
	 * PageFindShopGoodsReq{shopNo, types [], pageIndex, pageSize} (or PageIndexReq{shopNo}) → goods
	 * {items, totalCount} of ShopGoods: the goods of the shop (of every shop when none is named)
	 * whose type is one of types (all when none); the intermediate screens ask for their own codes
	 * (see ShopPagesArea).
	 */
	Object goods(Call c) {
		String shopNo = c.str("shopNo");
		List<String> types = new ArrayList<String>();
		JsonElement t = c.body.get("types");
		for (JsonElement e : t != null && t.isJsonArray() ? t.getAsJsonArray() : new JsonArray()) {
			types.add(e.getAsString());
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject g : c.store.table("goods")) {
			if ((Wire.empty(shopNo) || shopNo.equals(Wire.str(g, "shopNo")))
					&& (types.isEmpty() || types.contains(Wire.str(g, "type")))) {
				found.add(ShopPagesArea.shopGoods(g));
			}
		}
		JsonObject res = Wire.ok();
		res.add("goods", Wire.page(found, c.num("pageIndex", 1), c.num("pageSize", 10)));
		return res;
	}

	/**
	 * AddShopOrderReq{shopNo, userNo, goodsNo, count, ...} → an unpaid order of one goods (the
	 * client's state and money are not taken), stock taken; {flag "0", no, orderNo, shopNo, goodsNo,
	 * count, money, createDate}. Fails with flag and code 1 no such goods (or not the shop's), 2 sold
	 * out (fewer left than count), 3 not on sale now; -1 no user or no count. The single-goods form
	 * of the newer /user/order/orderAdd.do, with the same refusals.
	 */
	Object addOrder(Call c) {
		String userNo = c.str("userNo");
		if (UserArea.userByNo(c.store, userNo) == null) {
			return Wire.fail(-1, "请先登录");
		}
		JsonObject g = c.store.first("goods", "no", c.str("goodsNo"));
		int count = c.num("count", 0);
		String flag = OrderArea.refusal(g, Wire.empty(c.str("shopNo")) ? null : c.str("shopNo"), count);
		flag = flag == null ? "0" : flag;
		if (count < 1 && "0".equals(flag)) {
			return Wire.fail(-1, "请选择数量");
		}
		if (!"0".equals(flag)) {
			JsonObject res = Wire.fail(Integer.parseInt(flag), "1".equals(flag) ? "商品不存在" : "2".equals(flag) ? "已抢光" : "不在抢购时间");
			res.addProperty("flag", flag);
			return res;
		}
		JsonObject order = OrderArea.placeOne(c.store, userNo, g, count, null);
		JsonObject res = Wire.ok();
		res.addProperty("flag", "0");
		Wire.copy(order, res, "no", "shopNo", "count", "money", "createDate");
		res.addProperty("orderNo", Wire.str(order, "no"));
		res.addProperty("goodsNo", Wire.str(g, "no"));
		return res;
	}

	// ---------------------------------------------------------------- friends

	/** AddFriendFindUserReq{str} → users: the user whose invite code (loveNo) is str, or none. */
	Object findByLoveNo(Call c) {
		JsonArray users = new JsonArray();
		JsonObject u = c.store.first("users", "loveNo", c.str("str"));
		if (u != null) {
			users.add(UserArea.userDTO(u));
		}
		JsonObject res = Wire.ok();
		res.add("users", users);
		return res;
	}

	// ---------------------------------------------------------------- POI shops

	/** A1ShopReq{pageIndex, pageSize} → shops: that page of the stored POI shops. */
	Object listA1Shop(Call c) {
		JsonObject res = Wire.ok();
		res.add("shops", Wire.slice(c.store.table("a1Shops"), c.num("pageIndex", 1), c.num("pageSize", 10)));
		return res;
	}

	/** A1ShopReq{shops [A1Shop]} → each shop with a uid stored, replacing the one of that uid. */
	Object addA1Shop(Call c) {
		List<JsonObject> table = c.store.table("a1Shops");
		for (JsonElement e : c.body.has("shops") ? c.body.getAsJsonArray("shops") : new JsonArray()) {
			JsonObject shop = new JsonObject();
			Wire.copy(e.getAsJsonObject(), shop, "uid", "name", "address", "telePhone", "type", "tag", "detailUrl", "lat", "lng");
			if (!Wire.empty(Wire.str(shop, "uid"))) {
				table.remove(c.store.first("a1Shops", "uid", Wire.str(shop, "uid")));
				table.add(shop);
			}
		}
		return Wire.ok();
	}
}
