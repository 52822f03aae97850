/*
 * Volley image cache on an Android LruCache that counts each bitmap as one entry, keeps at most 20
 * and evicts the least recently used.
 */
package com.baidu.bdg.skyeye.net;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

class BitmapLruCache implements ImageLoader.ImageCache {

	private final LruCache<String, Bitmap> cache;

	BitmapLruCache() {
		cache = new LruCache<String, Bitmap>(20);
	}

	@Override
	public Bitmap getBitmap(String key) {

		return cache.get(key);

	}

	@Override
	public void putBitmap(String key, Bitmap value) {

		cache.put(key, value);

	}

}
