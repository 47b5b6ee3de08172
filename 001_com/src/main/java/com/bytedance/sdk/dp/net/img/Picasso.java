/*
 * Loads image URLs for the SDK through one shared instance. A RequestCreator queues a load through
 * submit, and the load runs on a two-thread pool unless its tag is paused. download fetches the
 * bytes with okhttp and decodes them, shrinking them by a power of two when a target size is
 * given. Bitmaps go into an 8 MiB LRU cache keyed by URL, and results are posted through the
 * main-thread handler. pauseTag and resumeTag hold loads back and release them, sharing two
 * collections guarded by the instance lock.
 */
package com.bytedance.sdk.dp.net.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.bytedance.sdk.dp.model.Image;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's image loader: loads an image URL on a worker thread (okhttp), keeps the decoded
 * bitmaps in a small memory cache and sets them into image views on the main thread.
 */
public final class Picasso {
    /**
     * Volatile so the double-checked locking in with() never sees a half-built instance.
     */
    private static volatile Picasso sInstance;

    /** Where a bitmap handed to a Target came from. */
    public enum LoadedFrom {
        MEMORY, DISK, NETWORK
    }

    final Context mContext;
    final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Two workers, so at most two downloads or decodes run at the same time.
     */
    final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    final OkHttpClient mClient = new OkHttpClient();
    /**
     * The limit is counted in bitmap bytes through sizeOf. A 1080×1920 ARGB_8888 bitmap is
     * 8,294,400 bytes and almost fills the cache alone.
     */
    final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * Both collections are read and changed only while holding this instance's lock.
     */
    private final java.util.Set<Object> mPausedTags = new java.util.HashSet<>();
    private final java.util.List<Object[]> mPausedRequests = new java.util.ArrayList<>();

    private Picasso(Context context) {
        // The application context is kept when there is one, so the singleton does not hold an
        // activity.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * The first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static Picasso with(Context context) {
        if (sInstance == null) {
            synchronized (Picasso.class) {
                if (sInstance == null) {
                    sInstance = new Picasso(context);
                }
            }
        }
        return sInstance;
    }

    /** Requests with this tag wait (e.g. while a list is flung) until resumeTag. */
    public synchronized void pauseTag(Object tag) {
        if (tag != null) {
            mPausedTags.add(tag);
        }
    }

    public void resumeTag(Object tag) {
        // Matching loads are collected under the lock but handed to the executor after it is
        // released.
        java.util.List<Runnable> run = new java.util.ArrayList<>();
        synchronized (this) {
            mPausedTags.remove(tag);
            java.util.Iterator<Object[]> it = mPausedRequests.iterator();
            while (it.hasNext()) {
                Object[] request = it.next();
                // Only non-null tags are stored, because submit queues nothing for a null tag, so
                // equals is never called on null.
                if (request[0].equals(tag)) {
                    run.add((Runnable) request[1]);
                    it.remove();
                }
            }
        }
        for (Runnable r : run) {
            mExecutor.execute(r);
        }
    }

    /** Runs the load now, or later when its tag is paused. */
    synchronized void submit(Object tag, Runnable load) {
        // A null tag is never paused, so its load runs at once.
        if (tag != null && mPausedTags.contains(tag)) {
            mPausedRequests.add(new Object[]{tag, load});
        } else {
            mExecutor.execute(load);
        }
    }

    public RequestCreator load(String url) {
        return new RequestCreator(this, url);
    }

    public RequestCreator load(Image image) {
        return new RequestCreator(this, image == null ? null : image.getUrl());
    }

    /** Downloads and decodes an image; null when the URL can't be loaded. */
    Bitmap download(String url, Bitmap.Config config, int targetWidth, int targetHeight) {
        Request request = new Request.Builder().url(url).build();
        try (Response response = mClient.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            byte[] bytes = response.body().bytes();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = config;
            // Sampling is skipped unless both sizes are positive. For a 1000×800 image and a
            // 200×200 target, the sample grows 1→2→4 (250 ≥ 200 and 200 ≥ 200) and stops before 8
            // (125 < 200), so the decode is 250×200.
            if (targetWidth > 0 && targetHeight > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                int sample = 1;
                while (options.outWidth / (sample * 2) >= targetWidth && options.outHeight / (sample * 2) >= targetHeight) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
            }
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (Exception e) {
            return null;
        }
    }
}
