/*
 * Serves bitmaps from two LRU caches and loads each missing URL at most once at a time.
 * getDrawable checks the cache, records the URL in loading and hands the fetch to executor. load
 * decodes the image, clears the URL from loading, caches the result and posts it to the listeners
 * on the main thread. executor must be set before the first miss.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Images by URL, kept in memory; a miss starts a load on the executor, and the listeners hear of
 * each image loaded, on the main thread. Icons have their own cache so that large images do not
 * push them out.
 */
public class ImageCache {

    /**
     * Public and unset by the constructor; a miss while it is still null throws
     * NullPointerException.
     */
    public Executor executor;
    private final Context context;
    private final LruCache<String, BitmapDrawable> images;
    private final LruCache<String, BitmapDrawable> icons;
    /**
     * URLs whose load is in flight. Every access synchronizes on this set, because getDrawable and
     * load run on different threads.
     */
    private final Set<String> loading = new HashSet<String>();
    /**
     * Copy-on-write, so listeners can be added or removed while the main thread iterates over
     * them.
     */
    private final List<ImageLoadCallback> listeners = new CopyOnWriteArrayList<ImageLoadCallback>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageCache(Context context) {
        this.context = context.getApplicationContext();
        // The budget is one eighth of the heap limit in KB, e.g. a 256 MB heap gives 32768 KB for
        // images and 8192 KB for icons.
        int kiloBytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        images = new Cache(kiloBytes);
        icons = new Cache(kiloBytes / 4);
    }

    public void addListener(ImageLoadCallback listener) {
        listeners.add(listener);
    }

    public void removeListener(ImageLoadCallback listener) {
        listeners.remove(listener);
    }

    /**
     * The cached image of the URL, or null: then the image is loaded unless cacheOnly (an empty
     * URL has no image).
     */
    public BitmapDrawable getDrawable(final String url, boolean cacheOnly, final boolean isIcon) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        BitmapDrawable drawable = (isIcon ? icons : images).get(url);
        if (drawable != null || cacheOnly) {
            return drawable;
        }
        synchronized (loading) {
            // A URL already loading returns null without a second load; the caller hears of the
            // image through the listeners.
            if (!loading.add(url)) {
                return null;
            }
        }
        executor.execute(new Runnable() {
            public void run() {
                load(url, isIcon);
            }
        });
        return null;
    }

    private void load(final String url, boolean isIcon) {
        Bitmap bitmap = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try {
                InputStream in = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Logger.error("image " + url + ": " + e);
        }
        // The URL is removed before the null check, so a failed load can be started again by a
        // later getDrawable.
        synchronized (loading) {
            loading.remove(url);
        }
        // On a failed download or undecodable data nothing is cached and no listener is told.
        if (bitmap == null) {
            return;
        }
        final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        (isIcon ? icons : images).put(url, drawable);
        mainHandler.post(new Runnable() {
            public void run() {
                for (ImageLoadCallback listener : listeners) {
                    listener.onImageLoaded(url, drawable);
                }
            }
        });
    }

    private static class Cache extends LruCache<String, BitmapDrawable> {
        Cache(int kiloBytes) {
            super(kiloBytes);
        }

        protected int sizeOf(String key, BitmapDrawable value) {
            // Sizes are in KB to match the constructor's limit, plus one so tiny bitmaps still
            // count, e.g. 4000 bytes gives 3 + 1 = 4.
            return value.getBitmap().getByteCount() / 1024 + 1;
        }
    }
}
