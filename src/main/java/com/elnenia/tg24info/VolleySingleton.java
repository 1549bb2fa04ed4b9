/*
 * Keeps one lazily built Volley request queue for the whole process, with an ImageLoader over it.
 * Fetched bitmaps are kept in memory by URL, so a repeat load of the same URL can be served from
 * the cache.
 */
package com.elnenia.tg24info;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue and one ImageLoader, with an in-memory bitmap cache, for the whole app.
 */
public class VolleySingleton {

    private static VolleySingleton mInstance;

    private ImageLoader mImageLoader;

    private VolleySingleton(Context context) {
        // Built on the application context, so the queue is tied to the application and not to the
        // caller's activity.
        RequestQueue requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        mImageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // With the default sizeOf each bitmap counts as one entry, so this keeps the 50 most
            // recently used images whatever their size in bytes.
            private final LruCache<String, Bitmap> mCache = new LruCache<>(50);

            @Override
            public Bitmap getBitmap(String url) {
                return mCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                mCache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so two threads asking at the same time cannot build two instances; the context
     * is used only on the first call.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
