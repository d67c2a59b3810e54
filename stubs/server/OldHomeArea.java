package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend, which is not part of this project: the paths of the intermediate
 * screens (the old home, deals and flash-sale orders, treasure, occupying and helper friends,
 * friends by invite code, the POI collector). It works on the shared tables: "goods" (of the
 * shops), "orders" {orderNo, userNo, shopNo, goods [{goodsNo, goodsName, goodsImg, nowPrice,
 * beforePrice, count}], total, payState, state, date} (state "1" unpaid, "0" cancelled; payState
 * as the pay-state path answers it), "wifiOccupations" {userNo, mac, ssid, shopNo, shopName,
 * date}, "wifiEarnings" {userNo, mac, coins, date}, "friends" {userNo, friendNo},
 * "friendRequests" {userNo, friendNo, state, date} and "a1Shops" (POIs by uid). Invited users are
 * the users whose inviterNo is the user's no.
 *
 * The last group of paths belongs to other areas (the newer screens'); they are registered here
 * only while no area before this one has them, so this area stays last in StandInServer.areas().
 */
public class OldHomeArea implements Area {

	/** Coins for one occupied or collected Wi-Fi. */
	static final int WIFI_COINS = 50;

	@Override
	public void register(Map<String, Route> r) {
		r.put("/api/user/index/listGood.do", this::goods);
		r.put("/shopOrder/addOrder.do", this::addOrder);
		r.put("/shop/wifiOccuppy.do", this::occupy);
		r.put("/userEarning/addUserWifiEarning.do", this::addWifiEarning);
		r.put("/api/miaoDian/findInvitedUser.do", this::invitedUsers);
		r.put("/friend/findUsersByLoveNo.do", this::findByLoveNo);
		r.put("/friend/reqAddFriend.do", this::applyFriend);
		r.put("/api/miaoDian/listA1Shop.do", this::listA1Shop);
		r.put("/api/miaoDian/addA1Shop.do", this::addA1Shop);
		r.putIfAbsent("/shopGoods/pageFindShopGoodsList.do", this::goods);
		r.putIfAbsent("/userFriend/userFriendList.do", this::friendList);
		r.putIfAbsent("/user/order/orderCancle.do", this::cancelOrder);
		r.putIfAbsent("/api/v2/alipay/in/add.do", this::aliPayAdd);
		r.putIfAbsent("/api/v2/alipay/in/state.do", this::payState);
		r.putIfAbsent("/userEarning/getUserEarning.do", this::userEarning);
	}

	// ---------------------------------------------------------------- goods and orders

	/**
	 * PageFindShopGoodsReq{shopNo, types [], pageIndex, pageSize} (or PageIndexReq{shopNo}) → goods
	 * {items, totalCount} of ShopGoods: the goods of the shop (of every shop when none is named)
	 * whose type is one of types (all when none). The older screens send the codes "0" today's
	 * deals and "1" the week's picks, which stand for the categories GT-BASE-BENEFIT and
	 * GT-BASE-SPECIALTY.
	 */
	Object goods(Call c) {
		String shopNo = c.str("shopNo");
		List<String> types = new ArrayList<String>();
		if (c.body.has("types")) {
			for (JsonElement t : c.body.getAsJsonArray("types")) {
				String type = t.getAsString();
				types.add("0".equals(type) ? IndexArea.BENEFIT_TYPE : "1".equals(type) ? "GT-BASE-SPECIALTY" : type);
			}
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject g : c.store.table("goods")) {
			if ((Wire.empty(shopNo) || shopNo.equals(Wire.str(g, "shopNo")))
					&& (types.isEmpty() || types.contains(Wire.str(g, "type")))) {
				found.add(goodsDTO(c.store, g));
			}
		}
		JsonObject res = Wire.ok();
		res.add("goods", Wire.page(found, c.num("pageIndex", 1), c.num("pageSize", 10)));
		return res;
	}

	/**
	 * A goods row as the app's ShopGoods: dates as "yyyy-MM-dd HH:mm:ss", times of day in minutes,
	 * sellShare the count sold (in orders not cancelled), mimuter the minutes left of today's sale.
	 */
	static JsonObject goodsDTO(Store store, JsonObject g) {
		JsonObject d = g.deepCopy();
		if (g.has("beginDate") && g.has("endDate")) {
			d.addProperty("beginDate", Wire.str(g, "beginDate") + " 00:00:00");
			d.addProperty("endDate", Wire.str(g, "endDate") + " 23:59:59");
		}
		d.addProperty("beginTime", minutes(Wire.str(g, "beginTime"), 0));
		d.addProperty("endTime", minutes(Wire.str(g, "endTime"), 1439));
		int sold = 0;
		for (JsonObject o : store.table("orders")) {
			for (JsonElement e : "0".equals(Wire.str(o, "state")) ? new JsonArray() : items(o)) {
				if (Wire.str(g, "no").equals(Wire.str(e.getAsJsonObject(), "goodsNo"))) {
					sold += Wire.num(e.getAsJsonObject(), "count", 0);
				}
			}
		}
		d.addProperty("sellShare", sold);
		Object[] sale = saleState(g);
		if ("1".equals(sale[0])) {
			d.addProperty("mimuter", (Integer) sale[1]);
		}
		return d;
	}

	/** "HH:mm" as minutes of the day; def when not given. */
	private static int minutes(String hhmm, int def) {
		LocalTime t = Wire.empty(hhmm) ? null : LocalTime.parse(hhmm);
		return t == null ? def : t.getHour() * 60 + t.getMinute();
	}

	/**
	 * {activeState, remainMinute} of a goods now: "3" sold out, "9" ended (outside its dates or
	 * past today's end time), "2" waiting for today's begin time (minutes until it), "1" on sale
	 * (minutes left).
	 */
	static Object[] saleState(JsonObject g) {
		LocalDateTime now = LocalDateTime.now();
		int minute = now.getHour() * 60 + now.getMinute();
		int begin = minutes(Wire.str(g, "beginTime"), 0);
		int end = minutes(Wire.str(g, "endTime"), 1439);
		String from = Wire.str(g, "beginDate");
		String to = Wire.str(g, "endDate");
		if (Wire.num(g, "quantity", 0) < 1) {
			return new Object[] { "3", 0 };
		}
		if (from != null && now.toLocalDate().isBefore(LocalDate.parse(from))
				|| to != null && now.toLocalDate().isAfter(LocalDate.parse(to)) || minute > end) {
			return new Object[] { "9", 0 };
		}
		return minute < begin ? new Object[] { "2", begin - minute } : new Object[] { "1", end - minute };
	}

	/**
	 * AddShopOrderReq{shopNo, userNo, goodsNo, count, ...} → an unpaid order of one goods (the
	 * client's state and money are not taken: the total is the goods' price times count), stock
	 * taken; {no, orderNo, shopNo, goodsNo, count, money, createDate}. Fails with flag and code 1
	 * no such goods, 2 sold out (fewer left than count), 3 not on sale now; -1 no user or no count.
	 * The single-goods form of the newer /user/order/orderAdd.do.
	 */
	Object addOrder(Call c) {
		String userNo = c.str("userNo");
		if (UserArea.userByNo(c.store, userNo) == null) {
			return Wire.fail(-1, "请先登录");
		}
		JsonObject g = c.store.first("goods", "no", c.str("goodsNo"));
		int count = c.num("count", 0);
		String flag = g == null || !Wire.empty(c.str("shopNo")) && !c.str("shopNo").equals(Wire.str(g, "shopNo")) ? "1"
				: Wire.num(g, "quantity", 0) < count ? "2" : !"1".equals(saleState(g)[0]) ? "3" : "0";
		if (count < 1 && "0".equals(flag)) {
			return Wire.fail(-1, "请选择数量");
		}
		if (!"0".equals(flag)) {
			JsonObject res = Wire.fail(Integer.parseInt(flag), "1".equals(flag) ? "商品不存在" : "2".equals(flag) ? "已抢光" : "不在抢购时间");
			res.addProperty("flag", flag);
			return res;
		}
		g.addProperty("quantity", Wire.num(g, "quantity", 0) - count);
		double price = Wire.dbl(g, "nowPrice", 0);
		JsonObject item = new JsonObject();
		item.addProperty("goodsNo", Wire.str(g, "no"));
		item.addProperty("goodsName", Wire.str(g, "name"));
		item.addProperty("goodsImg", Wire.str(g, "goodsUrl1"));
		item.add("nowPrice", g.get("nowPrice"));
		item.add("beforePrice", g.get("beforePrice"));
		item.addProperty("count", count);
		JsonArray items = new JsonArray();
		items.add(item);
		JsonObject order = new JsonObject();
		order.addProperty("orderNo", c.store.nextId("O"));
		order.addProperty("userNo", userNo);
		order.addProperty("shopNo", Wire.str(g, "shopNo"));
		order.add("goods", items);
		order.addProperty("total", Math.round(price * count * 100) / 100.0);
		order.addProperty("payState", "NOTPAY");
		order.addProperty("state", "1");
		order.addProperty("date", Wire.now());
		c.store.table("orders").add(order);
		JsonObject res = Wire.ok();
		res.addProperty("flag", "0");
		res.addProperty("no", Wire.str(order, "orderNo"));
		Wire.copy(order, res, "orderNo", "shopNo");
		res.addProperty("goodsNo", Wire.str(g, "no"));
		res.addProperty("count", count);
		res.add("money", order.get("total"));
		res.addProperty("createDate", Wire.str(order, "date"));
		return res;
	}

	private static JsonArray items(JsonObject order) {
		return order.has("goods") ? order.getAsJsonArray("goods") : new JsonArray();
	}

	/** OrderCancleReq{orderNo} → the unpaid order cancelled (state "0") and its stock given back; code 1 otherwise. */
	Object cancelOrder(Call c) {
		JsonObject order = c.store.first("orders", "orderNo", c.str("orderNo"));
		if (order == null || !"1".equals(Wire.str(order, "state"))) {
			return Wire.fail(1, order == null ? "订单不存在" : "订单不能取消");
		}
		order.addProperty("state", "0");
		for (JsonElement e : items(order)) {
			JsonObject g = c.store.first("goods", "no", Wire.str(e.getAsJsonObject(), "goodsNo"));
			if (g != null) {
				g.addProperty("quantity", Wire.num(g, "quantity", 0) + Wire.num(e.getAsJsonObject(), "count", 0));
			}
		}
		return Wire.ok();
	}

	/**
	 * PayAliInAddReq{orderNo, payFee} → payInfo, the order text the Alipay client is handed (no
	 * payment happens here); code 1 when the order is not unpaid or the fee is not its total.
	 */
	Object aliPayAdd(Call c) {
		JsonObject order = c.store.first("orders", "orderNo", c.str("orderNo"));
		if (order == null || !"1".equals(Wire.str(order, "state"))
				|| Math.abs(Wire.dbl(c.body, "payFee", -1) - Wire.dbl(order, "total", 0)) > 0.001) {
			return Wire.fail(1, "订单不能支付");
		}
		JsonObject res = Wire.ok();
		res.addProperty("payInfo", "out_trade_no=\"" + Wire.str(order, "orderNo") + "\"&total_fee=\""
				+ Wire.str(order, "total") + "\"");
		return res;
	}

	/** PayResultReq{orderNo} → {orderNo, payState} as stored; code 1 for an unknown order. */
	Object payState(Call c) {
		JsonObject order = c.store.first("orders", "orderNo", c.str("orderNo"));
		if (order == null) {
			return Wire.fail(1, "订单不存在");
		}
		JsonObject res = Wire.ok();
		Wire.copy(order, res, "orderNo", "payState");
		return res;
	}

	// ---------------------------------------------------------------- occupying and earnings

	/**
	 * WifiOccuppyReq{userNo, ssid, mac, uid, shopName, ...} → a Wi-Fi occupation of the user (flag
	 * "0"); flag "1" when someone holds the MAC already. The shop is the one the MAC belongs to,
	 * else the place (uid). Code -1 without a user or a MAC. The same as the newer
	 * /user/wifiOccuppy.do.
	 */
	Object occupy(Call c) {
		String userNo = c.str("userNo");
		if (UserArea.userByNo(c.store, userNo) == null || Wire.empty(c.str("mac"))) {
			return Wire.fail(-1, Wire.empty(c.str("mac")) ? "没有WiFi" : "请先登录");
		}
		String mac = IndexArea.mac(c.str("mac"));
		JsonObject res = Wire.ok();
		if (c.store.first("wifiOccupations", "mac", mac) != null) {
			res.addProperty("flag", "1");
			return res;
		}
		JsonObject row = new JsonObject();
		row.addProperty("userNo", userNo);
		row.addProperty("mac", mac);
		row.addProperty("ssid", c.str("ssid"));
		String shopNo = c.str("uid");
		for (JsonObject shop : c.store.table("shops")) {
			for (JsonElement w : shop.has("macs") ? shop.getAsJsonArray("macs") : new JsonArray()) {
				if (mac.equals(IndexArea.mac(Wire.str(w.getAsJsonObject(), "mac")))) {
					shopNo = Wire.str(shop, "shopNo");
				}
			}
		}
		row.addProperty("shopNo", shopNo);
		row.addProperty("shopName", c.str("shopName"));
		row.addProperty("date", Wire.now());
		c.store.table("wifiOccupations").add(row);
		res.addProperty("flag", "0");
		return res;
	}

	/**
	 * AddUserEarningDetailReq{userNo, macs} → the coins of each collected Wi-Fi not yet credited to
	 * the user (WIFI_COINS each), then the new totalEarning; code -1 without a user.
	 */
	Object addWifiEarning(Call c) {
		String userNo = c.str("userNo");
		if (UserArea.userByNo(c.store, userNo) == null) {
			return Wire.fail(-1, "请先登录");
		}
		for (JsonElement e : c.body.has("macs") ? c.body.getAsJsonArray("macs") : new JsonArray()) {
			String mac = IndexArea.mac(e.getAsString());
			boolean credited = false;
			for (JsonObject row : c.store.all("wifiEarnings", "userNo", userNo)) {
				credited |= mac.equals(Wire.str(row, "mac"));
			}
			if (!credited) {
				JsonObject row = new JsonObject();
				row.addProperty("userNo", userNo);
				row.addProperty("mac", mac);
				row.addProperty("coins", WIFI_COINS);
				row.addProperty("date", Wire.now());
				c.store.table("wifiEarnings").add(row);
			}
		}
		return userEarning(c);
	}

	/** GetUserEarningReq{userNo} → {todayEarning, totalEarning}. */
	Object userEarning(Call c) {
		JsonObject res = Wire.ok();
		res.addProperty("todayEarning", String.valueOf(earning(c.store, c.str("userNo"), Wire.now().substring(0, 10))));
		res.addProperty("totalEarning", String.valueOf(earning(c.store, c.str("userNo"), "")));
		return res;
	}

	/** The user's coins from the day given on ("" for all): occupied Wi-Fis and collected ones. */
	static int earning(Store store, String userNo, String sinceDay) {
		int coins = 0;
		for (JsonObject row : store.all("wifiOccupations", "userNo", userNo)) {
			coins += Wire.str(row, "date").compareTo(sinceDay) >= 0 ? WIFI_COINS : 0;
		}
		for (JsonObject row : store.all("wifiEarnings", "userNo", userNo)) {
			coins += Wire.str(row, "date").compareTo(sinceDay) >= 0 ? Wire.num(row, "coins", 0) : 0;
		}
		return coins;
	}

	/**
	 * PageZhuLiFriendListReq{no, pageIndex, pageSize} → dtos {items, totalCount} of ZhuLiFriend
	 * {nickName, headImg, gold: the coins that user earned}, newest invitation first, and totalEarn
	 * their sum. The same as the newer /userEarning/findInvitedUser.do.
	 */
	Object invitedUsers(Call c) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		int total = 0;
		for (JsonObject u : c.store.all("users", "inviterNo", c.str("no"))) {
			JsonObject f = new JsonObject();
			Wire.copy(u, f, "nickName", "headImg");
			f.addProperty("gold", earning(c.store, Wire.str(u, "no"), ""));
			total += Wire.num(f, "gold", 0);
			rows.add(f);
		}
		Collections.reverse(rows);
		JsonObject res = Wire.ok();
		res.add("dtos", Wire.page(rows, c.num("pageIndex", 1), c.num("pageSize", 10)));
		res.addProperty("totalEarn", total);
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

	/**
	 * ApplyUserFriendReq{userNo, friendNo (a user's no or account)} → a pending request to that
	 * user (once); code -1 unknown user or oneself, 1 already friends. The same as the newer
	 * /userFriend/applyUserFriend.do.
	 */
	Object applyFriend(Call c) {
		String userNo = c.str("userNo");
		JsonObject friend = UserArea.userByNo(c.store, c.str("friendNo"));
		friend = friend != null ? friend : UserArea.userByAccount(c.store, c.str("friendNo"));
		if (UserArea.userByNo(c.store, userNo) == null || friend == null || userNo.equals(Wire.str(friend, "no"))) {
			return Wire.fail(-1, "用户不存在");
		}
		String friendNo = Wire.str(friend, "no");
		if (friendsOf(c.store, userNo).contains(friendNo)) {
			return Wire.fail(1, "已经是好友");
		}
		for (JsonObject row : c.store.all("friendRequests", "userNo", userNo)) {
			if (friendNo.equals(Wire.str(row, "friendNo"))) {
				return Wire.ok();
			}
		}
		JsonObject row = new JsonObject();
		row.addProperty("userNo", userNo);
		row.addProperty("friendNo", friendNo);
		row.addProperty("state", "0");
		row.addProperty("date", Wire.now());
		c.store.table("friendRequests").add(row);
		return Wire.ok();
	}

	/** UserFriendListReq{no} → friendListDTOs [{userNo, friendNo (both the friend's no), nickName, headImg, account, sex, remark}]. */
	Object friendList(Call c) {
		JsonArray list = new JsonArray();
		for (String no : friendsOf(c.store, c.str("no"))) {
			JsonObject f = UserArea.userDTO(UserArea.userByNo(c.store, no));
			f.addProperty("userNo", no);
			f.addProperty("friendNo", no);
			list.add(f);
		}
		JsonObject res = Wire.ok();
		res.add("friendListDTOs", list);
		return res;
	}

	/** The user numbers of the user's friends (a row of "friends" makes both its users friends). */
	static List<String> friendsOf(Store store, String userNo) {
		List<String> nos = new ArrayList<String>();
		for (JsonObject row : store.table("friends")) {
			String other = userNo == null ? null : userNo.equals(Wire.str(row, "userNo")) ? Wire.str(row, "friendNo")
					: userNo.equals(Wire.str(row, "friendNo")) ? Wire.str(row, "userNo") : null;
			if (other != null && !nos.contains(other) && UserArea.userByNo(store, other) != null) {
				nos.add(other);
			}
		}
		return nos;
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
