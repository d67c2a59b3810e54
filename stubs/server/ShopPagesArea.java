package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend, which is not part of this project: the shop's other pages —
 * today's deals, the goods of one set-meal type, the latest promotions and the friends' praise
 * posts of a shop. Goods are table "goods" ({no, shopNo, name, info, type, nowPrice, beforePrice,
 * quantity (left), sold, imgs, goodsUrl1, loveScore, beginDate/endDate "yyyy-MM-dd",
 * beginTime/endTime "HH:mm"}); promotions table "spreads" ({id, shopNo, content, images, dates and
 * times as goods}). A goods type is a category of the newer screens (table "categories", e.g.
 * GT-BASE-BENEFIT the deal of the day) or one of the intermediate screens' own codes, which they
 * read back from the goods: "0" today's deals, "1" the week's picks, "2" looks, "9" items to give.
 * Every area sends goods as shopGoods makes them: dates as "yyyy-MM-dd HH:mm:ss" and times as
 * minutes of the day, as the app reads them.
 */
public class ShopPagesArea implements Area {

	@Override
	public void register(Map<String, Route> r) {
		r.put("/user/index/pageFindTodayBenefit.do", this::todayBenefit);
		r.put("/user/index/pageFindGoods.do", this::goodsOfType);
		r.put("/user/index/pageFindUserShopSpread.do", this::spreads);
		r.put("/user/index/pageShopSubject.do", this::shopSubjects);
	}

	/** PageShopJRTHReq{shopNo, pageIndex, pageSize} → goodsDTOs: the shop's deals of the day on sale now. */
	Object todayBenefit(Call c) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject g : c.store.all("goods", "shopNo", c.str("shopNo"))) {
			if (IndexArea.BENEFIT_TYPE.equals(Wire.str(g, "type")) && onSale(g, new Date())) {
				items.add(shopGoods(g));
			}
		}
		JsonObject res = Wire.ok();
		res.add("goodsDTOs", Wire.page(items, c.num("pageIndex", 1), c.num("pageSize", 10)));
		return res;
	}

	/** PageShopGoodsReq{shopNo, taocanType, pageIndex, pageSize} → dtos: the shop's goods of that type. */
	Object goodsOfType(Call c) {
		String type = c.str("taocanType");
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject g : c.store.all("goods", "shopNo", c.str("shopNo"))) {
			if (Wire.empty(type) || type.equals(Wire.str(g, "type"))) {
				items.add(shopGoods(g));
			}
		}
		JsonObject res = Wire.ok();
		res.add("dtos", Wire.page(items, c.num("pageIndex", 1), c.num("pageSize", 10)));
		return res;
	}

	/** FindShopSpreadReq{shopNo, pageIndex, pageSize} → shopSpreads: the shop's promotions not yet ended, newest first. */
	Object spreads(Call c) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject s : c.store.all("spreads", "shopNo", c.str("shopNo"))) {
			String end = Wire.str(s, "endDate");
			if (end == null || end.compareTo(today) >= 0) {
				items.add(0, timed(s));
			}
		}
		JsonObject res = Wire.ok();
		res.add("shopSpreads", Wire.page(items, c.num("pageIndex", 1), c.num("pageSize", 10)));
		return res;
	}

	/**
	 * PageShopFriendSubjectReq{userNo, shopNo, wifiShopNo, pageIndex, pageSize} → list: the praise
	 * posts of the user and the user's friends about this shop, newest first.
	 */
	Object shopSubjects(Call c) {
		String userNo = c.str("userNo");
		String shopNo = c.str("shopNo");
		String wifiShopNo = c.str("wifiShopNo");
		Set<String> authors = ZanchengArea.friendsOf(c.store, userNo);
		if (!Wire.empty(userNo)) {
			authors.add(userNo);
		}
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject post : c.store.table("praises")) {
			boolean atShop = (!Wire.empty(shopNo) && shopNo.equals(Wire.str(post, "shopNo")))
					|| (!Wire.empty(wifiShopNo) && wifiShopNo.equals(Wire.str(post, "shopWifiNo")));
			if (atShop && authors.contains(Wire.str(post, "userNo"))) {
				items.add(ZanchengArea.zancheng(c.store, post));
			}
		}
		Collections.reverse(items);
		JsonObject res = Wire.ok();
		res.add("list", Wire.page(items, c.num("pageIndex", 1), c.num("pageSize", 10)));
		return res;
	}

	/**
	 * The ShopGoods of a goods row, the one form every area sends goods in: sellShare (sold),
	 * beforeSellShare (sold and left, the whole offer), sellFinal (sold), mimuter (minutes left of
	 * today's sale, while it is on sale), dates and times in the app's form.
	 */
	static JsonObject shopGoods(JsonObject g) {
		JsonObject dto = timed(g);
		int sold = Wire.num(g, "sold", 0);
		dto.addProperty("sellShare", sold);
		dto.addProperty("beforeSellShare", sold + Wire.num(g, "quantity", 0));
		dto.addProperty("sellFinal", sold);
		Object[] sale = saleState(g);
		if ("1".equals(sale[0])) {
			dto.addProperty("mimuter", (Integer) sale[1]);
		}
		return dto;
	}

	/** A copy of a row with beginDate/endDate as "yyyy-MM-dd HH:mm:ss" and beginTime/endTime as minutes. */
	static JsonObject timed(JsonObject row) {
		JsonObject o = row.deepCopy();
		for (String key : new String[] { "beginDate", "endDate" }) {
			String d = Wire.str(row, key);
			if (d != null && d.length() == 10) {
				o.addProperty(key, d + ("endDate".equals(key) ? " 23:59:59" : " 00:00:00"));
			}
		}
		for (String key : new String[] { "beginTime", "endTime" }) {
			JsonElement t = row.get(key);
			if (t != null && t.isJsonPrimitive() && t.getAsString().contains(":")) {
				o.addProperty(key, minutes(t.getAsString()));
			}
		}
		return o;
	}

	/**
	 * {activeState, remainMinute} of a goods now: "3" sold out, "9" ended (outside its dates or
	 * past today's end time), "2" waiting for today's begin time (minutes until it), "1" on sale
	 * (minutes left).
	 */
	static Object[] saleState(JsonObject g) {
		Date now = new Date();
		int minute = minuteOf(now);
		int begin = minutes(g, "beginTime", 0);
		int end = minutes(g, "endTime", 1439);
		if (Wire.num(g, "quantity", 0) < 1) {
			return new Object[] { "3", 0 };
		}
		if (!onDay(g, now) || minute > end) {
			return new Object[] { "9", 0 };
		}
		return minute < begin ? new Object[] { "2", begin - minute } : new Object[] { "1", end - minute };
	}

	/** Whether the goods' offer runs at this moment: its dates hold the day and its times the minute. */
	static boolean onSale(JsonObject g, Date now) {
		int minute = minuteOf(now);
		return onDay(g, now) && minutes(g, "beginTime", 0) <= minute && minute <= minutes(g, "endTime", 1439);
	}

	private static boolean onDay(JsonObject g, Date now) {
		String day = new SimpleDateFormat("yyyy-MM-dd").format(now);
		String begin = Wire.str(g, "beginDate");
		String end = Wire.str(g, "endDate");
		return (begin == null || begin.substring(0, 10).compareTo(day) <= 0)
				&& (end == null || end.substring(0, 10).compareTo(day) >= 0);
	}

	private static int minuteOf(Date now) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(now);
		return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
	}

	/** A time of day of a row ("HH:mm" or minutes) in minutes; def when it has none. */
	private static int minutes(JsonObject row, String key, int def) {
		String t = Wire.str(row, key);
		return Wire.empty(t) ? def : minutes(t);
	}

	private static int minutes(String hhmm) {
		if (!hhmm.contains(":")) {
			return Integer.parseInt(hhmm.trim());
		}
		String[] p = hhmm.split(":");
		return Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
	}
}
