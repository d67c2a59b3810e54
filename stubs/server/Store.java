package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend, which is not part of this project: its in-memory store. Named
 * tables of JSON rows (users, shops, goods, ...), uploaded images by id, and the settings of the
 * seed file. It starts from the seed file: each top-level list there becomes a table of that name,
 * "images" holds base64 images by id, any other object is a setting. Callers lock the store
 * (synchronized on it) around each request.
 */
public class Store {

	/** One stored image. */
	public static class Image {
		public final String id;
		public final byte[] data;
		public final String owner;
		public final String type;
		public final String date;

		Image(String id, byte[] data, String owner, String type) {
			this.id = id;
			this.data = data;
			this.owner = owner;
			this.type = type;
			this.date = Wire.now();
		}

		public String contentType() {
			if (data.length > 3 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
				return "image/jpeg";
			}
			if (data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
				return "image/gif";
			}
			return "image/png";
		}
	}

	public final SecureRandom random = new SecureRandom();

	private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	private final Map<String, Image> images = new LinkedHashMap<String, Image>();
	private final Map<String, JsonObject> settings = new HashMap<String, JsonObject>();
	private long seq = 10000;

	public static Store load(File seed) throws IOException {
		Store store = new Store();
		JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : root.entrySet()) {
			if ("images".equals(e.getKey())) {
				for (Map.Entry<String, JsonElement> img : e.getValue().getAsJsonObject().entrySet()) {
					store.images.put(img.getKey(), new Image(img.getKey(),
							Base64.getDecoder().decode(img.getValue().getAsString()), null, "seed"));
				}
			} else if (e.getValue().isJsonArray()) {
				List<JsonObject> rows = store.table(e.getKey());
				for (JsonElement row : e.getValue().getAsJsonArray()) {
					rows.add(row.getAsJsonObject());
				}
			} else if (e.getValue().isJsonObject()) {
				store.settings.put(e.getKey(), e.getValue().getAsJsonObject());
			}
		}
		return store;
	}

	/** The rows of a table, created empty on first use. */
	public synchronized List<JsonObject> table(String name) {
		List<JsonObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JsonObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** The first row whose field equals value (as text), or null. */
	public synchronized JsonObject first(String table, String field, String value) {
		if (value == null) {
			return null;
		}
		for (JsonObject row : table(table)) {
			if (value.equals(Wire.str(row, field))) {
				return row;
			}
		}
		return null;
	}

	/** Every row whose field equals value (as text), in table order. */
	public synchronized List<JsonObject> all(String table, String field, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject row : table(table)) {
			if (value != null && value.equals(Wire.str(row, field))) {
				found.add(row);
			}
		}
		return found;
	}

	/** A new unique id: prefix and a growing number. */
	public synchronized String nextId(String prefix) {
		return prefix + (++seq);
	}

	/** A random number of the given count of digits, as text. */
	public String digits(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	public synchronized JsonObject setting(String name) {
		return settings.get(name);
	}

	/** Stores an image and returns its id. */
	public synchronized String putImage(byte[] data, String owner, String type) {
		String id = nextId("img");
		images.put(id, new Image(id, data, owner, type));
		return id;
	}

	public synchronized Image image(String id) {
		return id == null ? null : images.get(id);
	}

	/** Ids of the images of one owner, newest first. */
	public synchronized JsonArray imagesOf(String owner, String exceptType) {
		JsonArray ids = new JsonArray();
		List<Image> list = new ArrayList<Image>(images.values());
		for (int i = list.size() - 1; i >= 0; i--) {
			Image img = list.get(i);
			if (owner != null && owner.equals(img.owner) && (exceptType == null || !exceptType.equals(img.type))) {
				ids.add(img.id);
			}
		}
		return ids;
	}
}
