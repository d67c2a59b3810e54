package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

/**
 * Stand-in for the app's backend, which is not part of this project: the wire rules of its
 * replies. One JSON object per reply, code 0 for success, otherwise code != 0 and error; pages are
 * {items, totalCount}; dates are "yyyy-MM-dd HH:mm:ss". Also reads request fields leniently
 * (numbers and strings alike).
 */
public final class Wire {

	public static final Gson GSON = new Gson();

	private Wire() {
	}

	public static String now() {
		return format(new Date());
	}

	public static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	public static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("code", 0);
		return o;
	}

	public static JsonObject fail(int code, String error) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("error", error);
		return o;
	}

	/** One page (pageIndex 1-based) of rows as {items, totalCount}. */
	public static JsonObject page(List<? extends JsonElement> rows, int pageIndex, int pageSize) {
		JsonObject page = new JsonObject();
		page.add("items", slice(rows, pageIndex, pageSize));
		page.addProperty("totalCount", rows.size());
		return page;
	}

	public static JsonArray slice(List<? extends JsonElement> rows, int pageIndex, int pageSize) {
		int index = Math.max(pageIndex, 1);
		int size = pageSize > 0 ? pageSize : 10;
		JsonArray items = new JsonArray();
		for (int i = (index - 1) * size; i < rows.size() && i < index * size; i++) {
			items.add(rows.get(i));
		}
		return items;
	}

	/**
	 * The reply of a list of one shop's rows: dtos, the rows (oldest first in rows) of shopNo whose
	 * state is one of the characters of states, newest first, each as view makes it.
	 */
	public static JsonObject ofShop(List<JsonObject> rows, String shopNo, String states,
			Function<JsonObject, JsonObject> view) {
		JsonArray dtos = new JsonArray();
		for (int i = rows.size() - 1; i >= 0; i--) {
			JsonObject row = rows.get(i);
			if (str(row, "shopNo").equals(shopNo) && states.contains(str(row, "state"))) {
				dtos.add(view.apply(row));
			}
		}
		JsonObject res = ok();
		res.add("dtos", dtos);
		return res;
	}

	/** The field as text, or null when missing, null, or not a single value. */
	public static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
	}

	public static int num(JsonObject o, String key, int def) {
		String s = str(o, key);
		try {
			return s == null || s.trim().isEmpty() ? def : (int) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static double dbl(JsonObject o, String key, double def) {
		String s = str(o, key);
		try {
			return s == null || s.trim().isEmpty() ? def : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** Copies the named fields that are set (not null, not empty text) from one object to another. */
	public static void copy(JsonObject from, JsonObject to, String... keys) {
		for (String key : keys) {
			JsonElement e = from.get(key);
			if (e != null && !e.isJsonNull() && !(e.isJsonPrimitive() && e.getAsString().isEmpty())) {
				to.add(key, e.deepCopy());
			}
		}
	}

	public static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
