/*
 * Adapts a String-keyed LruCache of Bitmaps to Volley's ImageLoader.ImageCache, so ImageLoader
 * reads and stores decoded images through it.
 */
package com.calnoto.utv.volleyutils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 自定义的图片缓存类（实现ImageLoader.ImageCache,利用LruCache实现）
 */

public class CustomImageCache implements ImageLoader.ImageCache {

	//缓存类
	private LruCache<String, Bitmap> lruCache;
    
	/**
	 * 传入的参数为LruCache内部缓存的最大值
	 * 这里指定了内部缓存的Bitmap对象的个数
	 * @param maxSize 缓存的个数
	 */
    public CustomImageCache(int maxSize) {
        // No sizeOf override, so each bitmap counts as one; with maxSize 10, the eleventh put
        // evicts the least recently used entry.
        lruCache = new LruCache<String, Bitmap>(maxSize);
    }

    /**
     * 重写接口抽象方法，从缓存中读取bitmap
     */
    @Override
    public Bitmap getBitmap(String k) {
        // A miss returns null; a hit marks the entry most recently used.
        return lruCache.get(k);
    }

    /**
     * 重写接口抽象方法，缓存图片
     */
    @Override
    public void putBitmap(String k, Bitmap v) {
    	// An existing key's bitmap is replaced.
    	lruCache.put(k, v);
    }

}
