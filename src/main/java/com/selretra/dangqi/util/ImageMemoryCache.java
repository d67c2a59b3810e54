/*
 * Wraps an LruCache of bitmaps sized in bytes, ignoring null keys and values.
 */
package com.selretra.dangqi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory image cache (least recently used out first), an eighth of the app's heap.
 */
public class ImageMemoryCache {

	private final LruCache<String, Bitmap> cache;

	public ImageMemoryCache(Context context) {
		// Example: a 256 MB heap limit gives 32 MB; min keeps the long within int range.
		int size = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counts bytes so that entries are measured in the same unit as the budget.
				return value.getByteCount();
			}
		};
	}

	public Bitmap getBitmapFromCache(String key) {
		return key == null ? null : cache.get(key);
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			cache.put(key, bitmap);
		}
	}

	public void removeCache(String key) {
		if (key != null) {
			cache.remove(key);
		}
	}
}
