/*
 * Loads and caches bitmap drawables for a multi-tap "digg" effect from files under a per-level
 * folder in the plugin files directory: ten digit images, three level-text images and a pool of
 * face images. init must run first, because it sets the context, folder, density and the
 * collections that every getter uses. Each getter calls loadResources lazily, which reads files
 * only while the config is active and its level is non-negative. Decoded drawables are shared
 * through a weak cache keyed by file path and decoded again when missing or recycled. Host
 * decisions are forwarded to a replaceable callback whose default turns the feature off.
 */
package com.bytedance.sdk.dp.host.core.view.digg;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import com.bytedance.sdk.dp.utils.PluginUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

public class DiggDrawableManager {
    private Context context;
    private File diggDir;
    private HashMap<Integer, String> numberPaths;
    private HashMap<Integer, String> textPaths;
    private List<String> faceFiles;
    private WeakHashMap<String, Drawable> drawableCache;
    /**
     * Keys for the three text images: file level i (1 to 3) is stored under levelKeys[i - 1].
     * getTextDrawable then picks 41 for counts above 40, 21 for 21 to 40, and 2 otherwise.
     */
    private static final int[] levelKeys = new int[]{2, 21, 41};
    private float density;

    private volatile boolean initialized = false;
    private volatile boolean ready = false;
    /**
     * Set true only when at least one face file was found, which turns later loadResources calls
     * into no-ops.
     */
    private volatile boolean facesLoaded = false;

    private DiggConfig config;

    private static DiggDrawableManager instance;

    /**
     * Creates the shared instance on first use, checking again under the class lock so two racing
     * callers do not both construct one.
     */
    public static DiggDrawableManager getInstance() {
        if (instance == null) {
            synchronized (DiggDrawableManager.class) {
                if (instance == null) {
                    instance = new DiggDrawableManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first call has any effect. It keeps the application context of c rather than c
     * itself. The getters touch the maps, the face list and the cache, so this must run before any
     * of them.
     */
    public synchronized void init(Context c) {
        if (initialized) return;
        context = c.getApplicationContext();
        diggDir = new File(PluginUtils.getFilesDir(), "tt_multi_digg_res");
        density = context.getResources().getDisplayMetrics().density;
        drawableCache = new WeakHashMap<>();
        faceFiles = new ArrayList<>();
        textPaths = new HashMap<>();
        numberPaths = new HashMap<>();
        initialized = true;
    }

    private boolean isConfigActive() {
        if (config == null) return false;
        // Active only strictly between startTime and endTime, both compared with the current time
        // in milliseconds.
        return config.endTime > System.currentTimeMillis() && config.startTime < System.currentTimeMillis();
    }

    private void loadResources() {
        if (facesLoaded) return;
        // With no config, a negative level or an inactive window, nothing is loaded. The getters
        // then return null: the digit map has fewer than 10 entries, the text lookup finds no
        // path, and the face list is empty.
        if (config == null || config.diggLevel < 0 || !isConfigActive()) {
            return;
        }
        File curLevelDir = new File(diggDir, String.valueOf(config.diggLevel));
        File numberDir = new File(curLevelDir, "number");
        // numbers
        if (numberDir.isDirectory()) {
            // Expects multi_digg_num_0.png to multi_digg_num_9.png, and only non-empty files
            // count.
            for (int i = 0; i < 10; i++) {
                File file = new File(numberDir, "multi_digg_num_" + i + ".png");
                if (file.exists() && file.length() > 0L) {
                    numberPaths.put(i, file.getAbsolutePath());
                }
            }
            // All or nothing: if any digit is missing, the map is emptied so getNumberDrawables
            // returns null instead of a number with gaps.
            if (numberPaths.size() < 10) {
                numberPaths.clear();
            }
        }
        // text
        File textDir = new File(curLevelDir, "text");
        if (textDir.isDirectory()) {
            for (int i = 1; i < 4; i++) {
                File file = new File(textDir, "multi_digg_word_level_" + i + ".png");
                if (file.exists() && file.length() > 0L) {
                    // For example, multi_digg_word_level_2.png is stored under key 21.
                    textPaths.put(levelKeys[i - 1], file.getAbsolutePath());
                }
            }
            // Same all-or-nothing rule as the digits: all three level images or none.
            if (textPaths.size() < 3) {
                textPaths.clear();
            }
        }
        // faces
        File faceDir = new File(curLevelDir, "face");
        if (faceDir.isDirectory()) {
            File[] files = faceDir.listFiles();
            for (File file : files) {
                // Any non-empty file whose name contains ".png" joins the pool, in listing order.
                if (file.length() > 0L && file.getName().contains(".png")) {
                    faceFiles.add(file.getAbsolutePath());
                }
            }
        }
        // no faces found: mark the config level as unusable
        if (faceFiles.size() == 0) {
            config.diggLevel = -1;
        }
        // While no face has been found this method runs again on every getter call. The maps are
        // then overwritten with the same keys.
        facesLoaded = faceFiles.size() > 0;
    }

    /**
     * Splits count into decimal digits from the lowest one and inserts each at the front, so 305
     * gives the images for 3, 0, 5 in that order. A count of zero or less gives an empty list.
     */
    public List<Drawable> getNumberDrawables(int count) {
        loadResources();

        if (numberPaths == null || numberPaths.size() != 10) return null;

        List<Drawable> list = new ArrayList<>();
        while (count > 0) {
            int index = count % 10;
            String path = numberPaths.get(index);
            try {
                Drawable drawable = drawableCache.get(path);
                // A cached drawable is reused unless it is absent or its bitmap is null or
                // recycled. In those cases it is decoded again and the cache entry is replaced.
                if (drawable == null || (drawable instanceof BitmapDrawable && (((BitmapDrawable) drawable).getBitmap() == null || ((BitmapDrawable) drawable).getBitmap().isRecycled()))) {
                    drawable = loadDrawable(path);
                    drawableCache.put(path, drawable);
                }
                list.add(0, drawable);
            } catch (Resources.NotFoundException t) {
            }
            count /= 10;
        }
        return list;
    }

    public Drawable getTextDrawable(int count) {
        loadResources();

        if (textPaths == null) return null;

        String path;
        // For example, count 25 falls through to key 21, and count 41 uses key 41.
        if (count > 40) {
            path = textPaths.get(41);
        } else if (count > 20) {
            path = textPaths.get(21);
        } else {
            path = textPaths.get(2);
        }
        if (path != null) {
            try {
                Drawable drawable = drawableCache.get(path);
                if (drawable == null || (drawable instanceof BitmapDrawable && (((BitmapDrawable) drawable).getBitmap() == null || ((BitmapDrawable) drawable).getBitmap().isRecycled()))) {
                    drawable = loadDrawable(path);
                    drawableCache.put(path, drawable);
                }
                return drawable;
            } catch (Exception t) {
            }
        }
        return null;
    }

    public List<Drawable> getFaceDrawables(int count) {
        loadResources();

        if (faceFiles == null || faceFiles.isEmpty()) return null;

        List<Drawable> list = new ArrayList<>();
        int n = 5;
        // Ten faces when count is a positive multiple of 10, otherwise five: 30 gives 10 and 31
        // gives 5.
        if (count > 0 && count % 10 == 0) {
            n = 10;
        }
        Random random = new Random();
        int pool = faceFiles.size();
        if (pool > 0) {
            for (int i = 0; i < n; i++) {
                // Indexes are drawn with replacement, so the same face can appear more than once.
                int index = random.nextInt(pool);
                try {
                    String path = faceFiles.get(index);
                    Drawable drawable = drawableCache.get(path);
                    if (drawable == null || (drawable instanceof BitmapDrawable && (((BitmapDrawable) drawable).getBitmap() == null || ((BitmapDrawable) drawable).getBitmap().isRecycled()))) {
                        drawable = loadDrawable(path);
                        drawableCache.put(path, drawable);
                    }
                    list.add(drawable);
                } catch (Exception t) {
                }
            }
        }
        return list;
    }

    /**
     * Sets the source, screen and target density all to the device dpi, so the file is decoded at
     * its pixel size without scaling. mutate gives the drawable its own state, so changes such as
     * alpha do not reach other drawables that share the bitmap.
     */
    private Drawable loadDrawable(String path) {
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = dm.densityDpi;
        options.inScreenDensity = dm.densityDpi;
        options.inTargetDensity = dm.densityDpi;
        Bitmap bmp = BitmapFactory.decodeFile(path, options);
        return new BitmapDrawable(context.getResources(), bmp).mutate();
    }

    /**
     * Default callback: digg disabled, not locked, no reward, 500 ms animation, and level, count
     * and animation-end events ignored.
     */
    private DiggCallback callback = new DiggCallback() {

        @Override
        public boolean isDiggEnabled() {
            return false;
        }

        @Override
        public boolean isDiggLocked() {
            return false;
        }

        @Override
        public void onDiggLevelsUpdated(@NonNull List<Integer> numbers, @NonNull Map<Integer, Integer> texts, @NonNull Map<Integer, Integer> counts) {

        }

        @Override
        public void onDiggCountUpdated(int count) {

        }

        @Override
        public boolean shouldShowReward() {
            return false;
        }

        @Override
        public void onDiggAnimationEnd() {

        }

        @Override
        public long getAnimationDuration() {
            return 500L;
        }
    };

    public void setCallback(@NonNull DiggCallback cb) {
        // A null argument is ignored and the current callback is kept.
        if (cb != null) callback = cb;
    }

    /**
     * These wrappers forward to the callback and fall back to false or 500 ms only when no
     * callback is set.
     */
    protected boolean isDiggEnabled() {
        if (callback != null) return callback.isDiggEnabled();
        return false;
    }

    protected boolean isDiggLocked() {
        if (callback != null) return callback.isDiggLocked();
        return false;
    }

    protected void onDiggLevelsUpdated(@NonNull List<Integer> numbers, @NonNull Map<Integer, Integer> texts, @NonNull Map<Integer, Integer> counts) {
        if (callback != null) callback.onDiggLevelsUpdated(numbers, texts, counts);
    }

    protected void onDiggCountUpdated(int count) {
        if (callback != null) callback.onDiggCountUpdated(count);
    }

    protected boolean shouldShowReward() {
        if (callback != null) return callback.shouldShowReward();
        return false;
    }

    protected void onDiggAnimationEnd() {
        if (callback != null) callback.onDiggAnimationEnd();
    }

    protected long getAnimationDuration() {
        if (callback != null) return callback.getAnimationDuration();
        return 500L;
    }

    /**
     * startTime and endTime bound the active window in epoch milliseconds. diggLevel names the
     * resource subfolder and is set to -1 when that folder yields no face.
     */
    public static class DiggConfig implements Serializable {
        int diggLevel;

        long startTime;
        long endTime;
    }
}
