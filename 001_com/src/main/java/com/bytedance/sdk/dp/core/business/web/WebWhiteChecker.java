/*
 * A singleton that takes Task objects carrying a closed page's snapshot and, on one background
 * thread, works out what share of its pixels match the page's background colour. At 95% or more it
 * sends a white_screen log event with the page, scene, load time, rate and, when there is one, the
 * feed's group id. Tasks come from the two static builders and are filled in by chained setters
 * before addTask.
 */
package com.bytedance.sdk.dp.core.business.web;

import android.graphics.Bitmap;

import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.model.Feed;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Checks, when an article or comment page closes, whether its web view showed nothing but its
 * background colour, and logs such a white screen with the page's load time.
 */
public class WebWhiteChecker {
    /** The share of background pixels from which a page counts as white. */
    private static final float WHITE_RATE = 0.95f;

    /**
     * One thread runs the checks one at a time in the order they arrive, off the caller's thread.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private WebWhiteChecker() {
    }

    public static WebWhiteChecker getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The instance is made on the first getInstance call, and class initialisation makes that
     * happen once.
     */
    private static class Holder {
        private static final WebWhiteChecker INSTANCE = new WebWhiteChecker();
    }

    public static Task buildNewsDetailTask(String scene, Map<String, Object> commonParams) {
        return new Task("news_detail", scene, commonParams);
    }

    public static Task buildDrawCommentTask(String scene, Map<String, Object> commonParams) {
        return new Task("draw_comment", scene, commonParams);
    }

    public void addTask(final Task task) {
        // Tasks without a bitmap are dropped without a log.
        if (task == null || task.mBitmap == null) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The bitmap and the other fields are read on the executor thread after addTask
                // has returned.
                float rate = colorRate(task.mBitmap, task.mColor);
                if (rate >= WHITE_RATE) {
                    // The rate is logged as a whole percent: 0.973 becomes 97.
                    BLogAgent agent = BLogAgent.build(task.mCategory, "white_screen", task.mScene, task.mCommonParams)
                            .putString("page", task.mPage)
                            .putLong("load_time", task.mLoadTime)
                            .putInt("white_rate", (int) (rate * 100));
                    if (task.mFeed != null) {
                        agent.putLong("group_id", task.mFeed.getGroupId());
                    }
                    agent.send();
                }
            }
        });
    }

    /** The share of the bitmap's pixels that have the colour. */
    static float colorRate(Bitmap bitmap, int color) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int same = 0;
        // Alpha is masked off on both sides, so only RGB is compared: a pixel 0x80FFFFFF matches
        // colour 0xFFFFFFFF.
        int rgb = color & 0xFFFFFF;
        for (int p : pixels) {
            if ((p & 0xFFFFFF) == rgb) {
                same++;
            }
        }
        // An empty bitmap rates 0 and is never white; 960 matching pixels of 1000 give 0.96, over
        // the 0.95 limit.
        return pixels.length == 0 ? 0 : (float) same / pixels.length;
    }

    public static class Task {
        final String mPage;
        final String mScene;
        final Map<String, Object> mCommonParams;
        /**
         * Filled in by the chained setters; without a bitmap, addTask ignores the task.
         */
        Bitmap mBitmap;
        int mColor;
        Feed mFeed;
        String mCategory;
        long mLoadTime;

        Task(String page, String scene, Map<String, Object> commonParams) {
            mPage = page;
            mScene = scene;
            mCommonParams = commonParams;
        }

        public Task setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
            return this;
        }

        public Task setColor(int color) {
            mColor = color;
            return this;
        }

        public Task setFeed(Feed feed) {
            mFeed = feed;
            return this;
        }

        public Task setCategory(String category) {
            mCategory = category;
            return this;
        }

        public Task setLoadTime(long loadTime) {
            mLoadTime = loadTime;
            return this;
        }
    }
}
