package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend, which is not part of this project: meeting people in a shop,
 * "bidong" pokes, treats and date invitations ("约") of the intermediate screens, with the gift
 * orders and friends list they use. Tables:
 * <ul>
 * <li>shopUsers {userNo, sex, mac, shopNo, createDate}: who was seen on a shop's Wi-Fi, recorded by
 * /shopUser/addShopUser.do (the seed holds some).</li>
 * <li>loveBiDongs {no, fromUserNo, toUserNo, mac, state "0" sent / "1" answered, createDate}.</li>
 * <li>loveInvites {no, fromUserNo, toUserNo, mac, goodsNo, quantity, content, state "0" sent / "1"
 * accepted / "2" refused, createDate}: treats.</li>
 * <li>loves {no, userNo, shopNo, content, costType, date, friendNos [], images [image ids], answers
 * {userNo: "1" accept / "2" refuse}, createDate}: date invitations.</li>
 * <li>loveMsgs {id, toUserNo, fromUserNo, msgType, refNo, content, createDate}: each user's inbox of
 * what these paths sent, each pushed to the user's alias (see StandInServer.pushAlias). id numbers
 * one user's messages 1, 2, ... (the push's msgId; LoveMsgDTO.msgId brings it back). msgType as the
 * inbox shows it: "0" bidong, "1" bidong answered, "2" treat, "3"/"4" treat accepted/refused, "5"
 * invitation, "6"/"7" invitation accepted/refused. refNo is the bidong, treat or invitation.</li>
 * <li>friends {userNo, friendNo} (see ZanchengArea): answering a bidong makes the two friends.</li>
 * <li>orders (placed by OrderArea): gift orders of treats.</li>
 * <li>goods (see ShopPagesArea; OldHomeArea lists them by type): the items a treat gives.</li>
 * </ul>
 * A user in a list is a ShopUserView {userNo, nickName, headImg, sex, age, score (bidongs received),
 * scorePercent (share of users with a lower score), mac, createDate}.
 */
public class LoveArea implements Area {

	@Override
	public void register(Map<String, Route> r) {
		r.put("/shopUser/addShopUser.do", this::addShopUser);
		r.put("/love/pageGetOppositeSexInMiaoDian.do", this::shopUsers);
		r.put("/love/pageGetLoveFriends.do", this::loveFriends);
		r.put("/love/addLove.do", this::addLove);
		r.put("/love/getLoveApply.do", this::getLoveApply);
		r.put("/love/agreeLove.do", this::agreeLove);
		r.put("/loveMsg/addLoveBiDong.do", this::addBiDong);
		r.put("/loveMsg/pageGetLoveBiDongs.do", this::pageBiDongs);
		r.put("/loveMsg/getLoveBiDongApply.do", this::getBiDongApply);
		r.put("/loveMsg/replyLoveBiDong.do", this::replyBiDong);
		r.put("/loveMsg/addLoveInvite.do", this::addInvite);
		r.put("/loveMsg/GetLoveInviteApply.do", this::getInviteApply);
		r.put("/loveMsg/replyLoveInvite.do", this::replyInvite);
		r.put("/shopOrder/addShopOrder.do", this::addShopOrder);
		r.put("/userFriend/userFriendList.do", this::friendList);
	}

	// ---------------------------------------------------------------- helpers

	/** Age in years: the stored age, else from the birthday "yyyy-MM-dd"; null when neither is known. */
	static Integer age(JsonObject user) {
		if (!Wire.empty(Wire.str(user, "age"))) {
			return Wire.num(user, "age", 0);
		}
		try {
			Calendar born = Calendar.getInstance();
			born.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(Wire.str(user, "birthday")));
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
			return now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
		} catch (Exception e) {
			return null;
		}
	}

	static int score(Store store, String userNo) {
		return store.all("loveBiDongs", "toUserNo", userNo).size();
	}

	/** The ShopUserView of a user (see the class comment); mac and date of where it was met. */
	static JsonObject userView(Store store, JsonObject user, String mac, String date) {
		JsonObject v = new JsonObject();
		String no = Wire.str(user, "no");
		v.addProperty("userNo", no);
		Wire.copy(user, v, "nickName", "headImg", "sex");
		v.addProperty("age", age(user));
		int score = score(store, no);
		int lower = 0;
		List<JsonObject> users = store.table("users");
		for (JsonObject other : users) {
			if (score(store, Wire.str(other, "no")) < score) {
				lower++;
			}
		}
		v.addProperty("score", score);
		v.addProperty("scorePercent", (users.isEmpty() ? 0 : lower * 100 / users.size()) + "%");
		v.addProperty("mac", mac);
		v.addProperty("createDate", date);
		return v;
	}

	/** Puts a message into a user's inbox (numbered per user, see the class comment) and pushes it; returns its id. */
	static int send(Store store, String toUserNo, String fromUserNo, String msgType, String refNo, String content) {
		int id = 0;
		for (JsonObject m : store.all("loveMsgs", "toUserNo", toUserNo)) {
			id = Math.max(id, Wire.num(m, "id", 0));
		}
		JsonObject m = new JsonObject();
		m.addProperty("id", ++id);
		m.addProperty("toUserNo", toUserNo);
		m.addProperty("fromUserNo", fromUserNo);
		m.addProperty("msgType", msgType);
		m.addProperty("refNo", refNo);
		m.addProperty("content", content);
		m.addProperty("createDate", Wire.now());
		store.table("loveMsgs").add(m);
		JsonObject push = new JsonObject();
		push.addProperty("msgId", id);
		push.addProperty("name", Wire.str(UserArea.userByNo(store, fromUserNo), "nickName"));
		push.addProperty("content", content);
		StandInServer.pushAlias(toUserNo, msgType, push);
		return id;
	}

	/** The message id of the inbox of toUserNo (any inbox when null) from fromUserNo (anyone when null), of these types. */
	static JsonObject message(Store store, String id, String toUserNo, String fromUserNo, String... types) {
		for (JsonObject m : store.all("loveMsgs", "id", id)) {
			boolean typeOk = false;
			for (String t : types) {
				typeOk |= t.equals(Wire.str(m, "msgType"));
			}
			if (typeOk && (Wire.empty(toUserNo) || toUserNo.equals(Wire.str(m, "toUserNo")))
					&& (Wire.empty(fromUserNo) || fromUserNo.equals(Wire.str(m, "fromUserNo")))) {
				return m;
			}
		}
		return null;
	}

	static JsonObject page(String key, List<JsonObject> rows, Call c) {
		return reply(key, Wire.page(rows, c.num("pageIndex", 1), c.num("pageSize", 10)));
	}

	/** A success reply holding one value. */
	static JsonObject reply(String key, JsonElement value) {
		JsonObject res = Wire.ok();
		res.add(key, value);
		return res;
	}

	// ---------------------------------------------------------------- shop users

	/** AddShopUserReq{userNo, sex, mac}: the user is at that Wi-Fi now → {mac, password, cityCode, shopName} of its shop. */
	Object addShopUser(Call c) {
		JsonObject user = UserArea.userByNo(c.store, c.str("userNo"));
		String mac = c.str("mac");
		if (user == null || Wire.empty(mac)) {
			return Wire.fail(-1, "用户不存在");
		}
		JsonObject shop = IndexArea.shopOfMac(c.store, mac);
		JsonObject row = new JsonObject();
		row.addProperty("userNo", Wire.str(user, "no"));
		row.addProperty("sex", Wire.empty(c.str("sex")) ? Wire.str(user, "sex") : c.str("sex"));
		row.addProperty("mac", IndexArea.mac(mac));
		row.addProperty("shopNo", shop == null ? null : Wire.str(shop, "shopNo"));
		row.addProperty("createDate", Wire.now());
		c.store.table("shopUsers").add(row);
		JsonObject res = Wire.ok();
		res.addProperty("mac", IndexArea.mac(mac));
		if (shop != null) {
			for (JsonElement w : shop.getAsJsonArray("macs")) {
				if (IndexArea.mac(mac).equals(IndexArea.mac(Wire.str(w.getAsJsonObject(), "mac")))) {
					res.addProperty("password", Wire.str(w.getAsJsonObject(), "password"));
				}
			}
			Wire.copy(shop, res, "cityCode");
			res.addProperty("shopName", Wire.str(shop, "name"));
		}
		return res;
	}

	/** Users seen at the shop (shopNo) or at its Wi-Fi (mac), newest first, one row each; without userNo. */
	static List<JsonObject> usersIn(Store store, String shopNo, String mac, String notSex, String notUserNo) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		List<String> seen = new ArrayList<String>();
		List<JsonObject> all = store.table("shopUsers");
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject row = all.get(i);
			String userNo = Wire.str(row, "userNo");
			boolean here = !Wire.empty(shopNo) ? shopNo.equals(Wire.str(row, "shopNo"))
					: !Wire.empty(mac) && IndexArea.mac(mac).equals(Wire.str(row, "mac"));
			JsonObject user = UserArea.userByNo(store, userNo);
			if (here && user != null && !seen.contains(userNo) && !userNo.equals(notUserNo)
					&& (Wire.empty(notSex) || !notSex.equals(Wire.str(user, "sex")))) {
				seen.add(userNo);
				rows.add(userView(store, user, Wire.str(row, "mac"), Wire.str(row, "createDate")));
			}
		}
		return rows;
	}

	/** PageShopUserReq{shopNo or mac, sex (the asker's), pageIndex, pageSize} → shopUsers: the other sex there. */
	Object shopUsers(Call c) {
		return page("shopUsers", usersIn(c.store, c.str("shopNo"), c.str("mac"), c.str("sex"), null), c);
	}

	/** PageGetLoveFriendsReq{lvNo (a userNo), pageIndex, pageSize} → loveFriends: who answered a bidong with lvNo either way. */
	Object loveFriends(Call c) {
		String me = c.str("lvNo");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		List<JsonObject> bidongs = c.store.table("loveBiDongs");
		for (int i = bidongs.size() - 1; i >= 0; i--) {
			JsonObject b = bidongs.get(i);
			String other = me == null ? null : me.equals(Wire.str(b, "fromUserNo")) ? Wire.str(b, "toUserNo")
					: me.equals(Wire.str(b, "toUserNo")) ? Wire.str(b, "fromUserNo") : null;
			JsonObject user = UserArea.userByNo(c.store, other);
			if (user != null && "1".equals(Wire.str(b, "state"))) {
				rows.add(userView(c.store, user, Wire.str(b, "mac"), Wire.str(b, "createDate")));
			}
		}
		return page("loveFriends", rows, c);
	}

	// ---------------------------------------------------------------- bidong

	/** AddLoveBiDongReq{fromUserNo, toUserNo, mac} → {}; code 1 when already sent and not answered. */
	Object addBiDong(Call c) {
		String from = c.str("fromUserNo");
		String to = c.str("toUserNo");
		if (UserArea.userByNo(c.store, from) == null || UserArea.userByNo(c.store, to) == null) {
			return Wire.fail(-1, "请先登录");
		}
		if (from.equals(to)) {
			return Wire.fail(1, "不能壁咚自己");
		}
		for (JsonObject b : c.store.all("loveBiDongs", "fromUserNo", from)) {
			if (to.equals(Wire.str(b, "toUserNo")) && "0".equals(Wire.str(b, "state"))) {
				return Wire.fail(1, "你已经壁咚过Ta了");
			}
		}
		JsonObject b = new JsonObject();
		String no = c.store.nextId("BD");
		b.addProperty("no", no);
		b.addProperty("fromUserNo", from);
		b.addProperty("toUserNo", to);
		b.addProperty("mac", c.str("mac"));
		b.addProperty("state", "0");
		b.addProperty("createDate", Wire.now());
		c.store.table("loveBiDongs").add(b);
		send(c.store, to, from, "0", no, null);
		return Wire.ok();
	}

	/** PageFindLoveBiDongReq{userNo, pageIndex, pageSize} → loveBiDongs: the users I bidonged, newest first. */
	Object pageBiDongs(Call c) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject b : c.store.all("loveBiDongs", "fromUserNo", c.str("userNo"))) {
			JsonObject user = UserArea.userByNo(c.store, Wire.str(b, "toUserNo"));
			if (user != null) {
				JsonObject v = userView(c.store, user, Wire.str(b, "mac"), Wire.str(b, "createDate"));
				v.add("toUserNo", v.remove("userNo"));
				rows.add(v);
			}
		}
		Collections.reverse(rows);
		return page("loveBiDongs", rows, c);
	}

	/** GetLoveBiDongApplyReq{id (inbox message), fromUser} → loveBiDongView: who bidonged me. */
	Object getBiDongApply(Call c) {
		JsonObject m = message(c.store, c.str("id"), null, c.str("fromUser"), "0");
		JsonObject user = m == null ? null : UserArea.userByNo(c.store, Wire.str(m, "fromUserNo"));
		if (user == null) {
			return Wire.fail(1, "没有这条壁咚");
		}
		JsonObject v = userView(c.store, user, null, Wire.str(m, "createDate"));
		v.add("fromUserNo", v.remove("userNo"));
		return reply("loveBiDongView", v);
	}

	/** ReplyLoveBiDongReq{fromUserNo (me), toUserNo (who bidonged me)} → {}: we become friends. */
	Object replyBiDong(Call c) {
		String me = c.str("fromUserNo");
		String other = c.str("toUserNo");
		JsonObject bidong = null;
		for (JsonObject b : c.store.all("loveBiDongs", "toUserNo", me)) {
			if (other != null && other.equals(Wire.str(b, "fromUserNo"))) {
				bidong = b;
			}
		}
		if (bidong == null) {
			return Wire.fail(1, "没有这条壁咚");
		}
		bidong.addProperty("state", "1");
		FriendArea.befriend(c.store, me, other);
		send(c.store, other, me, "1", Wire.str(bidong, "no"), null);
		return Wire.ok();
	}

	// ---------------------------------------------------------------- treats

	/** AddLoveInviteReq{fromUserNo, toUserNo, mac, goodsNo, quantity, content} → {}: a treat. */
	Object addInvite(Call c) {
		String from = c.str("fromUserNo");
		String to = c.str("toUserNo");
		if (UserArea.userByNo(c.store, from) == null || UserArea.userByNo(c.store, to) == null) {
			return Wire.fail(-1, "请先登录");
		}
		if (c.store.first("goods", "no", c.str("goodsNo")) == null) {
			return Wire.fail(1, "没有这个单品");
		}
		JsonObject t = new JsonObject();
		String no = c.store.nextId("LI");
		t.addProperty("no", no);
		Wire.copy(c.body, t, "fromUserNo", "toUserNo", "mac", "goodsNo", "quantity", "content");
		t.addProperty("state", "0");
		t.addProperty("createDate", Wire.now());
		c.store.table("loveInvites").add(t);
		send(c.store, to, from, "2", no, c.str("content"));
		return Wire.ok();
	}

	/** GetLoveInviteApplyReq{id (inbox message), fromUserNo, toUserNo} → loveInviteView{name, nickName, headImg, url, content}. */
	Object getInviteApply(Call c) {
		JsonObject m = message(c.store, c.str("id"), c.str("toUserNo"), c.str("fromUserNo"), "2");
		JsonObject t = m == null ? null : c.store.first("loveInvites", "no", Wire.str(m, "refNo"));
		if (t == null) {
			return Wire.fail(1, "没有这条请客");
		}
		JsonObject goods = c.store.first("goods", "no", Wire.str(t, "goodsNo"));
		JsonObject from = UserArea.userByNo(c.store, Wire.str(t, "fromUserNo"));
		JsonObject v = new JsonObject();
		v.addProperty("name", goods == null ? null : Wire.str(goods, "name"));
		v.addProperty("url", goods == null ? null : Wire.str(goods, "goodsUrl1"));
		if (from != null) {
			Wire.copy(from, v, "nickName", "headImg");
		}
		Wire.copy(t, v, "content");
		return reply("loveInviteView", v);
	}

	/** ReplyLoveInviteReq{id (inbox message), fromUserNo (me), toUserNo (who treats), type "1" accept / "2" refuse} → {}. */
	Object replyInvite(Call c) {
		String me = c.str("fromUserNo");
		String type = c.str("type");
		JsonObject m = message(c.store, c.str("id"), me, c.str("toUserNo"), "2");
		JsonObject t = m == null ? null : c.store.first("loveInvites", "no", Wire.str(m, "refNo"));
		if (t == null || !("1".equals(type) || "2".equals(type))) {
			return Wire.fail(1, "没有这条请客");
		}
		t.addProperty("state", type);
		send(c.store, Wire.str(t, "fromUserNo"), me, "1".equals(type) ? "3" : "4", Wire.str(t, "no"), null);
		return Wire.ok();
	}

	// ---------------------------------------------------------------- date invitations

	/**
	 * JSON or multipart (photos in parts "files") {userNo, shopNo, content, costType "0" AA / "1" I
	 * pay / "2" you treat, date, friendNos []} → {}: the invitation goes to each friend named.
	 */
	Object addLove(Call c) {
		String userNo = c.str("userNo");
		if (UserArea.userByNo(c.store, userNo) == null || Wire.empty(c.str("content"))) {
			return Wire.fail(1, "发布失败");
		}
		JsonObject love = new JsonObject();
		String no = c.store.nextId("LV");
		love.addProperty("no", no);
		Wire.copy(c.body, love, "userNo", "shopNo", "content", "costType", "date");
		JsonArray images = new JsonArray();
		for (Call.Part part : c.files) {
			images.add(c.store.putImage(part.data, userNo, "love"));
		}
		love.add("images", images);
		JsonArray friends = new JsonArray();
		JsonElement nos = c.body.get("friendNos");
		for (JsonElement e : nos != null && nos.isJsonArray() ? nos.getAsJsonArray() : new JsonArray()) {
			String friendNo = e.getAsString();
			if (!friendNo.equals(userNo) && UserArea.userByNo(c.store, friendNo) != null && !friends.contains(e)) {
				friends.add(friendNo);
				send(c.store, friendNo, userNo, "5", no, c.str("content"));
			}
		}
		love.add("friendNos", friends);
		love.add("answers", new JsonObject());
		love.addProperty("createDate", Wire.now());
		c.store.table("loves").add(love);
		return Wire.ok();
	}

	/**
	 * GetLoveApplyReq{id (inbox message), userNo, sex} → loveApplyDto{createDate (the time chosen, else
	 * when posted), content, address (the shop's), costType, shopNo, loveImages, loveFriendViews
	 * {nickName, headImg} (the friends named), shopUserViews (the other sex in the shop)}.
	 */
	Object getLoveApply(Call c) {
		JsonObject m = message(c.store, c.str("id"), c.str("userNo"), null, "5");
		JsonObject love = m == null ? null : c.store.first("loves", "no", Wire.str(m, "refNo"));
		if (love == null) {
			return Wire.fail(1, "没有这条约");
		}
		JsonObject dto = new JsonObject();
		String date = Wire.str(love, "date");
		dto.addProperty("createDate", Wire.empty(date) ? Wire.str(love, "createDate") : date);
		Wire.copy(love, dto, "content", "costType", "shopNo");
		JsonObject shop = c.store.first("shops", "shopNo", Wire.str(love, "shopNo"));
		if (shop != null) {
			Wire.copy(shop, dto, "address");
		}
		dto.add("loveImages", love.get("images"));
		JsonArray friends = new JsonArray();
		for (JsonElement e : love.getAsJsonArray("friendNos")) {
			JsonObject user = UserArea.userByNo(c.store, e.getAsString());
			JsonObject f = new JsonObject();
			Wire.copy(user, f, "nickName", "headImg");
			friends.add(f);
		}
		dto.add("loveFriendViews", friends);
		JsonArray users = new JsonArray();
		for (JsonObject u : usersIn(c.store, Wire.str(love, "shopNo"), null, c.str("sex"), Wire.str(love, "userNo"))) {
			users.add(u);
		}
		dto.add("shopUserViews", users);
		return reply("loveApplyDto", dto);
	}

	/** AgreeLoveReq{id (inbox message), userNo, type "1" accept / "2" refuse} → {}: the poster is told. */
	Object agreeLove(Call c) {
		String userNo = c.str("userNo");
		String type = c.str("type");
		JsonObject m = message(c.store, c.str("id"), userNo, null, "5");
		JsonObject love = m == null ? null : c.store.first("loves", "no", Wire.str(m, "refNo"));
		if (love == null || !("1".equals(type) || "2".equals(type))) {
			return Wire.fail(1, "没有这条约");
		}
		love.getAsJsonObject("answers").addProperty(userNo, type);
		send(c.store, Wire.str(love, "userNo"), userNo, "1".equals(type) ? "6" : "7", Wire.str(love, "no"), null);
		return Wire.ok();
	}

	// ---------------------------------------------------------------- goods, gift orders, friends

	/**
	 * AddShopOrderReq{shopNo, userNo, goodsNo, goodsProperty, type, state, count, money} → {no,
	 * shopNo, goodsNo, count, money, createDate}: an unpaid order, money computed here; code 1 when
	 * the goods is unknown or not enough is left.
	 */
	Object addShopOrder(Call c) {
		if (UserArea.userByNo(c.store, c.str("userNo")) == null) {
			return Wire.fail(-1, "请先登录");
		}
		JsonObject g = c.store.first("goods", "no", c.str("goodsNo"));
		int count = c.num("count", 1);
		if (g == null || !Wire.str(g, "shopNo").equals(c.str("shopNo"))) {
			return Wire.fail(1, "没有这个商品");
		}
		if (count < 1 || Wire.num(g, "quantity", 0) < count) {
			return Wire.fail(1, "已经卖完了");
		}
		JsonObject order = OrderArea.placeOne(c.store, c.str("userNo"), g, count, null);
		JsonObject res = Wire.ok();
		Wire.copy(order, res, "no", "shopNo", "count", "money", "createDate");
		res.addProperty("goodsNo", Wire.str(g, "no"));
		return res;
	}

	/**
	 * UserFriendListReq{no} → friendListDTOs: my friends as {userNo (mine, the owner), friendNo,
	 * account, nickName and friendNick (the newer Friend's name), headImg, sex, age, remark, date}.
	 */
	Object friendList(Call c) {
		String me = c.str("no");
		if (UserArea.userByNo(c.store, me) == null) {
			return Wire.fail(-1, "用户不存在");
		}
		JsonArray list = new JsonArray();
		for (String no : ZanchengArea.friendsOf(c.store, me)) {
			JsonObject user = UserArea.userByNo(c.store, no);
			if (user != null) {
				JsonObject f = new JsonObject();
				f.addProperty("userNo", me);
				f.addProperty("friendNo", no);
				f.addProperty("friendNick", Wire.str(user, "nickName"));
				Wire.copy(user, f, "account", "nickName", "headImg", "sex", "remark", "date");
				f.addProperty("age", age(user));
				list.add(f);
			}
		}
		return reply("friendListDTOs", list);
	}
}
