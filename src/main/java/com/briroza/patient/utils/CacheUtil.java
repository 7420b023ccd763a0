/*
 * Holds one shared LRU bitmap cache whose budget is counted in kilobytes and derived from the
 * maximum heap size.
 */
package com.briroza.patient.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.WeakHashMap;

public class CacheUtil {

	public static int cacheSize = 0;
	
	static {
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		cacheSize = maxMemory / 2;
		if (cacheSize < 40*1000) {
			cacheSize = 40*1000;
		}
		if (maxMemory < 40*1000) {
			cacheSize = maxMemory / 2;
		}
	}
	public static LruCache<String, SoftReference<Bitmap>> mMemoryCache = new LruCache<String, SoftReference<Bitmap>>(cacheSize) {
		private final Map<SoftReference<Bitmap>, Integer> sizes = new WeakHashMap<SoftReference<Bitmap>, Integer>();

		@Override
		protected int sizeOf(String key, SoftReference<Bitmap> bitmapSr) {
		    // Each entry's size is remembered on first measurement, so a bitmap cleared later
		    // still counts its original size and LruCache's running total stays consistent; one
		    // already cleared when first measured counts as 0.
		    Integer size = sizes.get(bitmapSr);
		    if (size == null) {
		        Bitmap bitmap = bitmapSr.get();
		        size = bitmap == null ? 0 : bitmap.getByteCount() / 1024;
		        sizes.put(bitmapSr, size);
		    }
		    return size;
		}
	}; 
}
