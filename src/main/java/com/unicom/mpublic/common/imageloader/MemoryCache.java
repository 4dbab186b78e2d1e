/*
 * Maps string keys to bitmaps through soft references, so the collector may reclaim entries under
 * memory pressure, and get then returns null. clear recycles each bitmap still held before
 * emptying the map, so bitmaps taken from the cache must not be used after it.
 */
package com.unicom.mpublic.common.imageloader;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MemoryCache {
	private Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	public Bitmap get(String id) {
		if (!cache.containsKey(id))
			return null;
		else {
			SoftReference<Bitmap> ref = cache.get(id);
			return ref.get();
		}
	}

	public void put(String id, Bitmap bitmap) {
		cache.put(id, new SoftReference<Bitmap>(bitmap));
	}

	public void clear() {
		if (cache.size() >= 1) {
			Iterator<String> iterator = cache.keySet().iterator();
			while (iterator.hasNext()) {
				SoftReference<Bitmap> ref = cache.get(iterator.next());
				Bitmap bitmap = ref.get();
				if (bitmap != null && !bitmap.isRecycled())
					bitmap.recycle();
			}
		}
		cache.clear();
	}
}
