package libcore.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * Stand-in for the platform's libcore.io.DiskLruCache, which no registry serves: hands every call
 * on to the served com.jakewharton.disklrucache.DiskLruCache. That library only accepts keys of the
 * form [a-z0-9_-]{1,64}, while the app uses account ids (QQ openIds are upper-case hex) and shop
 * numbers, so each key is mapped first: a key already in the allowed form is kept unless it starts
 * with "h_", any other key becomes "h_" plus the lower-case hex MD5 of its UTF-8 bytes. Kept keys
 * never start with "h_", so a kept key and a hashed key cannot meet.
 */
public final class DiskLruCache {

	private static final Pattern ALLOWED_KEY = Pattern.compile("[a-z0-9_-]{1,64}");
	private static final String HASHED_PREFIX = "h_";

	/**
	 * Only get, edit and flush are exposed; the platform class also has remove, size, close and
	 * delete.
	 */
	private final com.jakewharton.disklrucache.DiskLruCache cache;

	private DiskLruCache(com.jakewharton.disklrucache.DiskLruCache cache) {
		this.cache = cache;
	}

	public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
			throws IOException {
		return new DiskLruCache(com.jakewharton.disklrucache.DiskLruCache.open(directory, appVersion,
				valueCount, maxSize));
	}

	/**
	 * Returns the stored entry, or null when there is none. Its streams are FileInputStreams.
	 */
	public Snapshot get(String key) throws IOException {
		com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = cache.get(toCacheKey(key));
		return snapshot == null ? null : new Snapshot(snapshot);
	}

	/**
	 * Returns an editor for the entry, or null when another edit of it is in progress.
	 */
	public Editor edit(String key) throws IOException {
		com.jakewharton.disklrucache.DiskLruCache.Editor editor = cache.edit(toCacheKey(key));
		return editor == null ? null : new Editor(editor);
	}

	public void flush() throws IOException {
		cache.flush();
	}

	static String toCacheKey(String key) {
		// Unlike the platform class, which uses the key as given, keys are mapped here: "shop_12"
		// is kept, while "0A1B…" (upper-case) and "h_x" (reserved prefix) are both hashed, so the
		// file names on disk are not the keys.
		if (ALLOWED_KEY.matcher(key).matches() && !key.startsWith(HASHED_PREFIX)) {
			return key;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(HASHED_PREFIX);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A stored entry. */
	public static final class Snapshot {
		private final com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot;

		Snapshot(com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot) {
			this.snapshot = snapshot;
		}

		/** The stream of value index; a FileInputStream, as callers cast it. */
		public InputStream getInputStream(int index) {
			return snapshot.getInputStream(index);
		}

		/** Closes the streams of this entry. */
		public void close() {
			snapshot.close();
		}
	}

	/** Writes the values of one entry. */
	public static final class Editor {
		private final com.jakewharton.disklrucache.DiskLruCache.Editor editor;

		Editor(com.jakewharton.disklrucache.DiskLruCache.Editor editor) {
			this.editor = editor;
		}

		public OutputStream newOutputStream(int index) throws IOException {
			return editor.newOutputStream(index);
		}

		public void commit() throws IOException {
			editor.commit();
		}

		public void abort() throws IOException {
			editor.abort();
		}
	}
}
