/*
 * Holds one process-wide LruCache, sized from the memory class of the context passed to the first
 * getInstance(). Readers call get() with a fresh ImageLoadTask. On a miss the task decodes the
 * asset and calls put(), so the next get() serves the image from memory.
 */
package com.garvevik.breakup;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Keeps decoded asset images by asset name, within an eighth of the app's memory class.
 */
public final class BitmapCache {
    private static BitmapCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private BitmapCache(final int maxKilobytes) {
        cache = new LruCache<String, BitmapDrawable>(maxKilobytes) {
            @Override
            protected int sizeOf(final String key, final BitmapDrawable value) {
                // Sizes are counted in kilobytes to match the limit: a 1000 by 1000 ARGB_8888
                // bitmap is 4,000,000 bytes, counted as 3906.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized BitmapCache getInstance(final Context context) {
        if (instance == null) {
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // The memory class is in megabytes, so a class of 64 gives 64 * 1024 / 8 = 8192 KB for
            // images.
            instance = new BitmapCache(activityManager.getMemoryClass() * 1024 / 8);
        }
        return instance;
    }

    /**
     * Returns the cached image, or null after starting the task that loads and caches it.
     */
    public BitmapDrawable get(final String name, final ImageLoadTask task) {
        final BitmapDrawable drawable = cache.get(name);
        if (drawable == null) {
            // An AsyncTask can be executed only once, so each call needs a new task; every call
            // that misses starts another load.
            task.execute();
        }
        return drawable;
    }

    void put(final String name, final BitmapDrawable drawable) {
        cache.put(name, drawable);
    }
}
