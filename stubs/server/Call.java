package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend, which is not part of this project: one request. The body is a
 * raw JSON object, or a multipart form whose JSON travels in a text part (the part "json", else
 * any text part that parses as a JSON object) next to file parts.
 */
public class Call {

	/** One file part of a multipart form. */
	public static class Part {
		public String name;
		public String filename;
		public byte[] data;
	}

	/** A reply that is not JSON (images, pages, the version file). */
	public static class Raw {
		public final int status;
		public final byte[] data;
		public final String contentType;

		public Raw(int status, byte[] data, String contentType) {
			this.status = status;
			this.data = data;
			this.contentType = contentType;
		}
	}

	public final Store store;
	public final String method;
	public final String path;
	/** Scheme, host and port the client used, e.g. http://127.0.0.1:8089 */
	public final String base;
	public final Map<String, String> query = new HashMap<String, String>();
	public final Map<String, String> texts = new LinkedHashMap<String, String>();
	public final List<Part> files = new ArrayList<Part>();
	public JsonObject body = new JsonObject();

	public Call(Store store, String method, String path, String rawQuery, String base, String contentType,
			byte[] data) {
		this.store = store;
		this.method = method;
		this.path = path;
		this.base = base;
		parseQuery(rawQuery);
		String boundary = boundary(contentType);
		if (boundary != null) {
			parseMultipart(data, boundary);
			String json = texts.get("json");
			if (asObject(json) == null) {
				json = null;
				for (String text : texts.values()) {
					if (asObject(text) != null) {
						json = text;
						break;
					}
				}
			}
			if (json != null) {
				body = asObject(json);
			}
		} else if (data.length > 0) {
			String text = new String(data, StandardCharsets.UTF_8).trim();
			if (!text.isEmpty()) {
				JsonElement e = JsonParser.parseString(text);
				if (!e.isJsonObject()) {
					throw new IllegalArgumentException("body is not a JSON object");
				}
				body = e.getAsJsonObject();
			}
		}
	}

	public String str(String key) {
		return Wire.str(body, key);
	}

	public int num(String key, int def) {
		return Wire.num(body, key, def);
	}

	public boolean isMultipart() {
		return !texts.isEmpty() || !files.isEmpty();
	}

	/** The first file part, or null. */
	public Part file() {
		return files.isEmpty() ? null : files.get(0);
	}

	private static JsonObject asObject(String text) {
		if (text == null || !text.trim().startsWith("{")) {
			return null;
		}
		try {
			JsonElement e = JsonParser.parseString(text);
			return e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private void parseQuery(String raw) {
		if (raw == null) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			try {
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				query.put(key, value);
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static String boundary(String contentType) {
		if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) {
			return null;
		}
		for (String param : contentType.split(";")) {
			String p = param.trim();
			if (p.toLowerCase().startsWith("boundary=")) {
				String b = p.substring("boundary=".length());
				if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) {
					b = b.substring(1, b.length() - 1);
				}
				return b;
			}
		}
		return null;
	}

	private void parseMultipart(byte[] data, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(data, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
				break;
			}
			start = skipLineEnd(data, start);
			int next = indexOf(data, delimiter, start);
			if (next < 0) {
				break;
			}
			int end = next;
			if (end >= 2 && data[end - 2] == '\r' && data[end - 1] == '\n') {
				end -= 2;
			} else if (end >= 1 && data[end - 1] == '\n') {
				end -= 1;
			}
			readPart(data, start, end);
			pos = next;
		}
	}

	private void readPart(byte[] data, int start, int end) {
		byte[] sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int headEnd = indexOf(data, sep, start);
		int bodyStart = headEnd + 4;
		if (headEnd < 0 || headEnd > end) {
			headEnd = indexOf(data, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
			bodyStart = headEnd + 2;
			if (headEnd < 0 || headEnd > end) {
				return;
			}
		}
		String headers = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
		String name = null;
		String filename = null;
		for (String line : headers.split("\r?\n")) {
			if (line.toLowerCase().startsWith("content-disposition:")) {
				name = param(line, "name");
				filename = param(line, "filename");
			}
		}
		byte[] value = new byte[Math.max(0, end - bodyStart)];
		System.arraycopy(data, bodyStart, value, 0, value.length);
		if (filename != null) {
			Part part = new Part();
			part.name = name;
			part.filename = filename;
			part.data = value;
			files.add(part);
		} else if (name != null) {
			texts.put(name, new String(value, StandardCharsets.UTF_8));
		}
	}

	private static String param(String header, String key) {
		for (String p : header.split(";")) {
			String t = p.trim();
			if (t.startsWith(key + "=")) {
				String v = t.substring(key.length() + 1);
				return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
			}
		}
		return null;
	}

	private static int skipLineEnd(byte[] data, int i) {
		if (i < data.length && data[i] == '\r') {
			i++;
		}
		if (i < data.length && data[i] == '\n') {
			i++;
		}
		return i;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
