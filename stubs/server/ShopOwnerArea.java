package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend, which is not part of this project: the older app's shop owners
 * and their messages. Owners: table "shopUsers" {loginName (the shopUserNo), password, account
 * (who registered, the push target), shopName, shopPhone, remark, isCheck ("1" waiting for review,
 * "2" approved), date}; the Wi-Fis bound to an owner: "shopBdingWifis" {shopUserNo, mac, ssid}, a
 * MAC bound to one owner only; messages: "shopMessages" {id (growing), shopUserNo, shopName,
 * content, imageOne..imageSix (image ids), date}. The review is no path of the app: a test calls
 * review(), which answers the owner with the push "check" or "nocheck". /shop/addShopMessage.do is
 * inferred (the app names only its reply, parameter.AddShopMessageRes).
 */
public class ShopOwnerArea implements Area {

	static final String[] IMAGES = { "imageOne", "imageTwo", "imageThree", "imageFour", "imageFive", "imageSix" };

	@Override
	public void register(Map<String, Route> r) {
		r.put("/shop/registShopUser.do", this::regist);
		r.put("/shop/loginShopUser.do", this::login);
		r.put("/shop/pageFindShopUsers.do", this::pageShopUsers);
		r.put("/shop/editShopUser.do", this::editShopUser);
		r.put("/shop/getShopBdingWifis.do", this::bdingWifis);
		r.put("/shop/editShopBdingWifis.do", this::editBdingWifis);
		r.put("/shop/delShopBdingWifi.do", this::delBdingWifi);
		r.put("/shop/addShopMessage.do", this::addMessage);
		r.put("/shop/delShopMessage.do", this::delMessage);
		r.put("/shop/pageFindShopMessages.do", this::pageMessages);
		r.put("/shop/checkDelShopMessage.do", this::checkDeleted);
		r.put("/shop/pageFindHistoryShopMessages.do", this::pageHistory);
	}

	/**
	 * The review of a registration: approved, the owner may log in and publish (push "check");
	 * refused, the registration stays waiting (push "nocheck"). Returns false for an unknown owner.
	 */
	public static boolean review(String loginName, boolean approved) {
		Store store = StandInServer.store();
		String account;
		synchronized (store) {
			JsonObject owner = store.first("shopUsers", "loginName", loginName);
			if (owner == null) {
				return false;
			}
			owner.addProperty("isCheck", approved ? "2" : "1");
			account = Wire.str(owner, "account");
		}
		Map<String, String> p = new HashMap<String, String>();
		p.put("time", Wire.now());
		StandInServer.push(account, approved ? "check" : "nocheck", p);
		return true;
	}

	/** The bindings of the request's shopBdingList, MACs in the app's form. */
	static List<JsonObject> bdingList(Call c, String shopUserNo) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonElement list = c.body.get("shopBdingList");
		for (int i = 0; list != null && list.isJsonArray() && i < list.getAsJsonArray().size(); i++) {
			JsonObject b = list.getAsJsonArray().get(i).getAsJsonObject();
			if (!Wire.empty(Wire.str(b, "mac"))) {
				JsonObject row = new JsonObject();
				row.addProperty("shopUserNo", shopUserNo);
				row.addProperty("mac", IndexArea.mac(Wire.str(b, "mac")));
				Wire.copy(b, row, "ssid");
				out.add(row);
			}
		}
		return out;
	}

	/** True when one of these MACs is bound to an owner other than shopUserNo. */
	static boolean boundToOther(Store store, List<JsonObject> rows, String shopUserNo) {
		for (JsonObject row : rows) {
			JsonObject bound = store.first("shopBdingWifis", "mac", Wire.str(row, "mac"));
			if (bound != null && !Wire.str(bound, "shopUserNo").equals(shopUserNo)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * AddShopUserReq{account, loginName, password, shopName, shopPhone, remark, shopBdingList[]} →
	 * isExist: 0 registered (waiting for review), 1 login name taken, 2 no Wi-Fi, 3 a Wi-Fi bound to
	 * another shop.
	 */
	Object regist(Call c) {
		String name = c.str("loginName");
		if (Wire.empty(name) || Wire.empty(c.str("password")) || Wire.empty(c.str("shopName"))) {
			return Wire.fail(-1, "请求参数错误");
		}
		List<JsonObject> bdings = bdingList(c, name);
		int isExist = c.store.first("shopUsers", "loginName", name) != null ? 1
				: bdings.isEmpty() ? 2 : boundToOther(c.store, bdings, name) ? 3 : 0;
		if (isExist == 0) {
			JsonObject owner = new JsonObject();
			Wire.copy(c.body, owner, "loginName", "password", "account", "shopName", "shopPhone", "remark");
			owner.addProperty("isCheck", "1");
			owner.addProperty("date", Wire.now());
			c.store.table("shopUsers").add(owner);
			c.store.table("shopBdingWifis").addAll(bdings);
		}
		JsonObject res = Wire.ok();
		res.addProperty("isExist", isExist);
		return res;
	}

	/** LoginShopUserReq{loginName, password} → isCheck: "0" wrong name or password, else the review state. */
	Object login(Call c) {
		JsonObject owner = c.store.first("shopUsers", "loginName", c.str("loginName"));
		boolean ok = owner != null && Wire.str(owner, "password").equals(c.str("password"));
		JsonObject res = Wire.ok();
		res.addProperty("isCheck", ok ? Wire.str(owner, "isCheck") : "0");
		return res;
	}

	/** FindShopUsersPageReq{loginName, pageIndex} → shopUsers: a page of that owner's records. */
	Object pageShopUsers(Call c) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject owner : c.store.all("shopUsers", "loginName", c.str("loginName"))) {
			JsonObject u = new JsonObject();
			Wire.copy(owner, u, "loginName", "password", "shopName", "shopPhone", "remark", "isCheck");
			rows.add(u);
		}
		JsonObject res = Wire.ok();
		res.add("shopUsers", Wire.page(rows, c.num("pageIndex", 1), 10));
		return res;
	}

	/** EditShopUserReq{loginName, flag (shopName, shopPhone or remark), content}: changes that field. */
	Object editShopUser(Call c) {
		JsonObject owner = c.store.first("shopUsers", "loginName", c.str("loginName"));
		String flag = c.str("flag");
		if (owner == null || !("shopName".equals(flag) || "shopPhone".equals(flag) || "remark".equals(flag))
				|| Wire.empty(c.str("content"))) {
			return Wire.fail(-1, "请求参数错误");
		}
		owner.addProperty(flag, c.str("content"));
		return Wire.ok();
	}

	/** FindShopBdingWifiReq{shopUserNo} → bwifis: the Wi-Fis bound to that owner. */
	Object bdingWifis(Call c) {
		JsonArray out = new JsonArray();
		for (JsonObject row : c.store.all("shopBdingWifis", "shopUserNo", c.str("shopUserNo"))) {
			out.add(row.deepCopy());
		}
		JsonObject res = Wire.ok();
		res.add("bwifis", out);
		return res;
	}

	/** EditShopBdingWifiReq{shopUserNo, shopBdingList[]}: replaces the bindings; flag "1" (and no change) when a MAC is another owner's. */
	Object editBdingWifis(Call c) {
		String no = c.str("shopUserNo");
		if (c.store.first("shopUsers", "loginName", no) == null) {
			return Wire.fail(-1, "商家不存在");
		}
		List<JsonObject> bdings = bdingList(c, no);
		JsonObject res = Wire.ok();
		if (boundToOther(c.store, bdings, no)) {
			res.addProperty("flag", "1");
			return res;
		}
		c.store.table("shopBdingWifis").removeAll(c.store.all("shopBdingWifis", "shopUserNo", no));
		c.store.table("shopBdingWifis").addAll(bdings);
		res.addProperty("flag", "0");
		return res;
	}

	/** DelShopBdingWifiReq{shopUserNo, mac}: unbinds that Wi-Fi from the owner. */
	Object delBdingWifi(Call c) {
		String mac = c.str("mac");
		for (JsonObject row : c.store.all("shopBdingWifis", "shopUserNo", c.str("shopUserNo"))) {
			if (mac != null && IndexArea.mac(mac).equals(Wire.str(row, "mac"))) {
				c.store.table("shopBdingWifis").remove(row);
			}
		}
		return Wire.ok();
	}

	/** AddShopMessageReq{shopUserNo, content, imageOne..imageSix} (inferred path): an approved owner publishes. */
	Object addMessage(Call c) {
		JsonObject owner = c.store.first("shopUsers", "loginName", c.str("shopUserNo"));
		if (owner == null || !"2".equals(Wire.str(owner, "isCheck"))) {
			return Wire.fail(-1, "商家帐号尚未审核");
		}
		if (Wire.empty(c.str("content"))) {
			return Wire.fail(-1, "内容不能为空");
		}
		JsonObject msg = new JsonObject();
		msg.addProperty("id", Long.parseLong(c.store.nextId("")));
		msg.addProperty("shopUserNo", Wire.str(owner, "loginName"));
		Wire.copy(c.body, msg, "content");
		Wire.copy(c.body, msg, IMAGES);
		msg.addProperty("date", Wire.now());
		c.store.table("shopMessages").add(msg);
		return Wire.ok();
	}

	/** DelShopMessageReq{id}: deletes the message. */
	Object delMessage(Call c) {
		c.store.table("shopMessages").remove(c.store.first("shopMessages", "id", c.str("id")));
		return Wire.ok();
	}

	/** The ids of checkIds that no longer stand. */
	static JsonArray deleted(Call c) {
		JsonArray out = new JsonArray();
		JsonElement ids = c.body.get("checkIds");
		for (int i = 0; ids != null && ids.isJsonArray() && i < ids.getAsJsonArray().size(); i++) {
			String id = OlderArea.item(ids.getAsJsonArray(), i);
			if (id != null && c.store.first("shopMessages", "id", id) == null) {
				out.add(Long.parseLong(id));
			}
		}
		return out;
	}

	/**
	 * The messages of these owners newer than fromId (and older than toId when set), newest
	 * first, as one page; each with its shop's name.
	 */
	static JsonObject messages(Call c, Set<String> owners) {
		long from = c.num("fromId", 0);
		long to = c.num("toId", 0);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject msg : c.store.table("shopMessages")) {
			long id = msg.get("id").getAsLong();
			if (owners.contains(Wire.str(msg, "shopUserNo")) && id > from && (to <= 0 || id < to)) {
				JsonObject m = msg.deepCopy();
				JsonObject owner = c.store.first("shopUsers", "loginName", Wire.str(msg, "shopUserNo"));
				m.addProperty("shopName", Wire.str(owner, "shopName"));
				rows.add(m);
			}
		}
		Collections.reverse(rows);
		return Wire.page(rows, c.num("pageIndex", 1), c.num("pageSize", 15));
	}

	/**
	 * FindShopMessagesPageReq{mac or shopUserNo, fromId, toId, pageIndex, pageSize, checkIds[]} →
	 * state 2 with the shop (shopUserNo, shopName, remark), its messages and delIds; state 1 when no
	 * shop is bound to the MAC or the owner is unknown.
	 */
	Object pageMessages(Call c) {
		JsonObject owner = c.store.first("shopUsers", "loginName", c.str("shopUserNo"));
		if (owner == null && !Wire.empty(c.str("mac"))) {
			JsonObject bound = c.store.first("shopBdingWifis", "mac", IndexArea.mac(c.str("mac")));
			owner = bound == null ? null : c.store.first("shopUsers", "loginName", Wire.str(bound, "shopUserNo"));
		}
		JsonObject res = Wire.ok();
		if (owner == null) {
			res.addProperty("state", 1);
			return res;
		}
		res.addProperty("state", 2);
		res.addProperty("shopUserNo", Wire.str(owner, "loginName"));
		Wire.copy(owner, res, "shopName", "remark");
		res.add("shopMessages", messages(c, Collections.singleton(Wire.str(owner, "loginName"))));
		res.add("delIds", deleted(c));
		return res;
	}

	/** FindDelShopMsgReq{checkIds[]} → delIds: those that were deleted. */
	Object checkDeleted(Call c) {
		JsonObject res = Wire.ok();
		res.add("delIds", deleted(c));
		return res;
	}

	/**
	 * FindHistoryShopMessagesPageReq{macList[], fromId, toId, pageIndex, pageSize} → state 2 and the
	 * messages of the shops bound to these Wi-Fis; state 1 when none is bound.
	 */
	Object pageHistory(Call c) {
		Set<String> owners = new HashSet<String>();
		Set<String> macs = OlderArea.strings(c.body, "macList");
		for (JsonObject row : c.store.table("shopBdingWifis")) {
			if (macs.contains(Wire.str(row, "mac"))) {
				owners.add(Wire.str(row, "shopUserNo"));
			}
		}
		JsonObject res = Wire.ok();
		res.addProperty("state", owners.isEmpty() ? 1 : 2);
		if (!owners.isEmpty()) {
			res.add("shopMessages", messages(c, owners));
		}
		return res;
	}
}
