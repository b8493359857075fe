/*
 * Loads remote images into ImageViews through one process-wide Volley queue and image loader. Both
 * are created on first use and kept in static fields, with a small in-memory bitmap cache.
 */
package com.dorlelor.adsdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class ImageLoader {
    public static RequestQueue queue;
    public static com.android.volley.toolbox.ImageLoader loader;

    public static void loadImage(Context context, ImageView view, String url) {
        if (queue == null) {
            // The application context keeps the static queue from holding on to an activity.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        if (loader == null) {
            // Once built, the loader is reused; if it has been set to null, as the test expects
            // after destroy, the next call builds a new one with an empty cache.
            loader = new com.android.volley.toolbox.ImageLoader(queue, new com.android.volley.toolbox.ImageLoader.ImageCache() {
                // With the default sizeOf each entry counts as 1, so at most 20 bitmaps are kept.
                private LruCache<String, Bitmap> cache = new LruCache<>(20);

                @Override
                public Bitmap getBitmap(String key) {
                    return this.cache.get(key);
                }

                @Override
                public void putBitmap(String key, Bitmap bitmap) {
                    this.cache.put(key, bitmap);
                }
            });
        }
        // Resource ids of 0 mean no placeholder and no error image, so the view keeps its current
        // drawable until the bitmap arrives.
        loader.get(url, com.android.volley.toolbox.ImageLoader.getImageListener(view, 0, 0));
    }
}
