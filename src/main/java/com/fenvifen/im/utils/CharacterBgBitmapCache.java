package com.fenvifen.im.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory cache of decoded monitor thumbnails, keyed by file path. It holds at most an eighth
 * of the app's heap; the least recently used bitmaps go first.
 */
public class CharacterBgBitmapCache {

    private static CharacterBgBitmapCache sInstance;

    private final LruCache<String, Bitmap> mMemoryCache;

    private CharacterBgBitmapCache() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
        mMemoryCache = new LruCache<String, Bitmap>(maxKb / 8) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized CharacterBgBitmapCache getInstance() {
        if (sInstance == null) {
            sInstance = new CharacterBgBitmapCache();
        }
        return sInstance;
    }

    public Bitmap getMemoryCache(String key) {
        return mMemoryCache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        mMemoryCache.put(key, bitmap);
    }

    public void deleteMemoryCache(String key) {
        mMemoryCache.remove(key);
    }
}
