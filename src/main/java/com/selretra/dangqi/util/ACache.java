/*
 * Saves Serializable values with Java serialization into files under the app cache directory and
 * reads them back, turning any read failure into null. Each get call creates the folder if needed
 * and returns a new handle on the same folder.
 */
package com.selretra.dangqi.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Small object cache kept as files in the app's cache directory (folder "ACache"), one file a key.
 */
public class ACache {

	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static ACache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), "ACache");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new ACache(dir);
	}

	/**
	 * The file name is the key's hashCode in decimal, which may be negative, so keys with equal
	 * hash codes share one file.
	 */
	private File file(String key) {
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	/** Stores the value under the key, replacing what was there. */
	public void put(String key, Serializable value) {
		ObjectOutputStream out = null;
		try {
			// Opening the stream truncates any earlier value; a failed write is only logged.
			out = new ObjectOutputStream(new FileOutputStream(file(key)));
			out.writeObject(value);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/** The value stored under the key, or null when there is none or it cannot be read. */
	public Object getAsObject(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(f));
			// Catching Exception also covers ClassNotFoundException and data that cannot be read.
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
