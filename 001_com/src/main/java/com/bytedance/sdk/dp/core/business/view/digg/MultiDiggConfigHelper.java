/*
 * Loads externally supplied quick-click images from disk, caches their decoded drawables, and
 * forwards feature switches and sound calls to a pluggable IMultiDiggConfig. The single shared
 * instance needs init before use: until then the image getters return null, and the default
 * config's getSharedPreference has no context. Each getter first calls loadResources. For the
 * current MultiDiggConfigModel version, that scan fills three collections of file paths: digits,
 * level texts and splash images. The getters then turn paths into drawables through one weak-keyed
 * cache, decoding again any entry whose bitmap is missing or recycled.
 */
package com.bytedance.sdk.dp.core.business.view.digg;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.PluginUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * 快速连点配置信息拉取、更新、持久化
 */
public class MultiDiggConfigHelper {
    private static final String TAG = "MultiDiggConfigHelper";

    /**
     * Root folder under PluginUtils.getFilesDir(). Each config version sits in a subfolder named
     * by its number, e.g. version 3 reads from tt_multi_digg_res/3/number, /text and /face.
     */
    private static final String LOCAL_MULTI_DIGG_DIR = "tt_multi_digg_res";
    //数字目录
    private static final String NUMBER_DIR = "number";

    //文本目录
    private static final String DESCRIPTION_DIR = "text";

    //数字文件前缀名
    private static final String NUMBER_PREFIX = "multi_digg_num_";

    //文本前缀名
    private static final String DESCRIPTION_PREFIX = "multi_digg_word_level_";

    /**
     * Click-count thresholds for the three level texts: file level_1 is stored under key 2,
     * level_2 under 21 and level_3 under 41. getDescriptionExternal reads indexes 0 to 2 directly,
     * so the array must keep exactly three ascending entries.
     */
    private static final int[] DESCRIPTION_ARRAY = new int[]{2, 21, 41};

    private static final String SPLASH_DIR = "face";

    //外部快速点击特效
    private HashMap<Integer, String> mTextIconMapExternal;

    //外部快速点击数字
    private HashMap<Integer, String> mNumberMapExternal;

    //外部快速点击图片
    private List<String> mSplashExternalList;

    /**
     * Keys are the same path String objects held by the three collections above, so a cached
     * drawable stays reachable as long as its path stays in them.
     */
    private WeakHashMap<String, Drawable> mSplashExternalCache;

    private Context mContext;

    private static MultiDiggConfigHelper sInstance;
    private MultiDiggConfigModel mLocalModel;
    private volatile boolean mIsFetching = false;

    private File mConfigFolder;

    /**
     * Read only by the deprecated getResizeDrawable.
     */
    private float mDensity;

    /**
     * Becomes true only once a scan finds at least one splash image; until then every getter call
     * scans the folder again.
     */
    private volatile boolean mIsLoadResource = false;

    private volatile boolean inited = false;

    public static final String SP_SMALL_DATA_SP = "small_data_sp";

    /**
     * Creates the instance lazily under a class lock; the second null check stops two threads that
     * both passed the first check from each constructing one.
     */
    public static MultiDiggConfigHelper getInstance() {
        if (sInstance == null) {
            synchronized (MultiDiggConfigHelper.class) {
                if (sInstance == null) {
                    sInstance = new MultiDiggConfigHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs once, and later calls are ignored even with another context. Keeps the application
     * context so the singleton does not hold an Activity, and builds the collections and cache
     * that every getter depends on.
     */
    public synchronized void init(Context context) {
        if (inited) return;
        mContext = context.getApplicationContext();
        mConfigFolder = new File(PluginUtils.getFilesDir(), LOCAL_MULTI_DIGG_DIR);
        mDensity = mContext.getResources().getDisplayMetrics().density;
        mSplashExternalCache = new WeakHashMap<>();
        mSplashExternalList = new ArrayList<>();
        mTextIconMapExternal = new HashMap<>();
        mNumberMapExternal = new HashMap<>();
        inited = true;
    }

    /**
     * True only strictly inside the model's window: with startTime 1000 and endTime 2000 it is
     * true at 1500 but false at exactly 2000.
     */
    private boolean isTimeValid() {
        if (mLocalModel == null)
            return false;
        return mLocalModel.endTime > System.currentTimeMillis() && mLocalModel.startTime < System.currentTimeMillis();
    }


    private void loadResources() {
        if (mIsLoadResource)
            return;
        // Skips the scan when there is no model, its version was marked -1, or its time window is
        // not open now; the getters then work on whatever the collections already hold.
        if (mLocalModel != null && mLocalModel.version >= 0 && isTimeValid()) {
            File dir = new File(mConfigFolder, String.valueOf(mLocalModel.version));
            //加载number
            File numberDir = new File(dir, NUMBER_DIR);
            //number目录存在
            if (numberDir.isDirectory()) {
                //遍历number，且只处理0~9
                for (int i = 0; i < 10; i++) {
                    // Digit i must be named multi_digg_num_i.png and be non-empty, e.g.
                    // multi_digg_num_7.png for the digit 7.
                    File numberFile = new File(numberDir, NUMBER_PREFIX + i + ".png");
                    if (numberFile.exists() && numberFile.length() > 0) {
                        mNumberMapExternal.put(i, numberFile.getAbsolutePath());
                    }
                }

                //只要有不是有效的 number 资源就全部不要
                if (mNumberMapExternal.size() < 10) {
                    // Keeps the size-10 check in getNumberDrawableExternal meaningful, since a
                    // digit without an image would leave a gap in the drawn number. On a later
                    // scan, put overwrites the same keys 0 to 9, so the map never grows past 10.
                    mNumberMapExternal.clear();
                }
            }

            //加载文字
            File descriptionDir = new File(dir, DESCRIPTION_DIR);
            if (descriptionDir.isDirectory()) {
                // Walks levels 1 to 3 and stores each file under its threshold, e.g.
                // multi_digg_word_level_2.png goes under key 21.
                for (int i = 1; i <= DESCRIPTION_ARRAY.length; i++) {
                    File levelDir = new File(descriptionDir, DESCRIPTION_PREFIX + i + ".png");
                    if (levelDir.exists() && levelDir.length() > 0) {
                        mTextIconMapExternal.put(DESCRIPTION_ARRAY[i - 1], levelDir.getAbsolutePath());
                    }
                }

                //只要有不是有效的 text 资源就全部不要
                if (mTextIconMapExternal.size() < DESCRIPTION_ARRAY.length) {
                    mTextIconMapExternal.clear();
                }
            }

            //加载轮询图片
            File splashDir = new File(dir, SPLASH_DIR);
            if (splashDir.isDirectory()) {
                File[] imgs = splashDir.listFiles();
                for (int i = 0; i < imgs.length; i++) {
                    File magePath = imgs[i];
                    // Accepts any non-empty file whose name contains .png anywhere, in the order
                    // listFiles returns them.
                    if (magePath.length() > 0 && magePath.getName().contains(".png")) {
                        mSplashExternalList.add(magePath.getAbsolutePath());
                    }
                }
            }
            //没有轮询图片时视为无效版本
            if (mSplashExternalList.size() == 0) {
                // A version of -1 fails the version check above, so later getter calls stop
                // scanning this folder.
                mLocalModel.version = -1;
            }
            mIsLoadResource = mSplashExternalList.size() > 0;
        }
    }

    /**
     * Returns one drawable per decimal digit, most significant first, or null unless all ten digit
     * images loaded. Digits are taken from the right and each is inserted at the front: 305 gives
     * 5, 0, 3 and ends as [3, 0, 5]. A count of 0 or below yields an empty list.
     */
    public List<Drawable> getNumberDrawableExternal(int number) {
        loadResources();
        if (mNumberMapExternal == null || mNumberMapExternal.size() != 10) {
            return null;
        }
        List<Drawable> drawables = new ArrayList<>();
        while (number > 0) {
            String path = mNumberMapExternal.get(number % 10);
            try {
                Drawable resDrawable = mSplashExternalCache.get(path);
                // Decodes on a cache miss, and decodes again when the cached bitmap is gone or
                // recycled, so a recycled bitmap is replaced before it is drawn.
                if (resDrawable == null) {
                    resDrawable = getResizeDrawableNew(path);
                    mSplashExternalCache.put(path, resDrawable);
                } else {
                    if (resDrawable instanceof BitmapDrawable) {
                        if (((BitmapDrawable) resDrawable).getBitmap() == null || ((BitmapDrawable) resDrawable).getBitmap().isRecycled()) {
                            resDrawable = getResizeDrawableNew(path);
                            mSplashExternalCache.put(path, resDrawable);
                        }
                    }
                }
                drawables.add(0, resDrawable);
            } catch (Resources.NotFoundException e) {
            }

            number /= 10;
        }

        return drawables;
    }

    /**
     * Picks the level image by count: above 41 uses the level-3 image, 22 to 41 the level-2 image,
     * and anything else the level-1 image, e.g. 30 maps to key 21. Returns null when the map was
     * cleared for missing files or when decoding throws.
     */
    public Drawable getDescriptionExternal(int number) {
        loadResources();
        if (mTextIconMapExternal == null) {
            return null;
        }
        String path = null;
        try {
            if (number > DESCRIPTION_ARRAY[2]) {
                path = mTextIconMapExternal.get(DESCRIPTION_ARRAY[2]);
            } else if (number > DESCRIPTION_ARRAY[1]) {
                path = mTextIconMapExternal.get(DESCRIPTION_ARRAY[1]);
            } else {
                path = mTextIconMapExternal.get(DESCRIPTION_ARRAY[0]);
            }
            if (path != null) {
                Drawable drawable = mSplashExternalCache.get(path);
                if (drawable == null) {
                    drawable = getResizeDrawableNew(path);
                    mSplashExternalCache.put(path, drawable);
                } else {
                    if (drawable instanceof BitmapDrawable) {
                        if (((BitmapDrawable) drawable).getBitmap() == null || ((BitmapDrawable) drawable).getBitmap().isRecycled()) {
                            drawable = getResizeDrawableNew(path);
                            mSplashExternalCache.put(path, drawable);
                        }
                    }
                }
                return drawable;
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Returns random splash images, with repeats allowed: 5 normally, or 10 when multiCount is a
     * positive multiple of 10, e.g. 20 gives 10 and 25 gives 5. Returns null when no splash path
     * is loaded.
     */
    public List<Drawable> getSplashListExternal(int multiCount) {
        loadResources();
        if (mSplashExternalList == null || mSplashExternalList.isEmpty()) {
            return null;
        }
        List<Drawable> drawables = new ArrayList<>();
        Random random = new Random();
        int count = 5;
        if (multiCount > 0 && multiCount % 10 == 0) {
            count = 10;
        }
        int splashSize = mSplashExternalList.size();
        if (splashSize > 0) {
            for (int j = 0; j < count; j++) {
                int ran = random.nextInt(splashSize);
                try {
                    String path = mSplashExternalList.get(ran);
                    Drawable resDrawable = mSplashExternalCache.get(path);
                    if (resDrawable == null) {
                        resDrawable = getResizeDrawableNew(path);
                        mSplashExternalCache.put(path, resDrawable);
                    } else {
                        if (resDrawable instanceof BitmapDrawable) {
                            if (((BitmapDrawable) resDrawable).getBitmap() == null || ((BitmapDrawable) resDrawable).getBitmap().isRecycled()) {
                                resDrawable = getResizeDrawableNew(path);
                                mSplashExternalCache.put(path, resDrawable);
                            }
                        }
                    }
                    drawables.add(resDrawable);
                } catch (Exception e) {
                }
            }
        }

        return drawables;
    }

    @Deprecated
    private Drawable getResizeDrawable(final String path) {
        // Scales the decoded bitmap by screen density without filtering, e.g. a 40-pixel-wide
        // image at density 3 becomes 120 pixels wide.
        Drawable drawable = Drawable.createFromPath(path);

        if (drawable instanceof BitmapDrawable) {
            final int w = Math.round(drawable.getIntrinsicWidth() * mDensity);
            final int h = Math.round(drawable.getIntrinsicHeight() * mDensity);
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
            drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        }

        return drawable.mutate();
    }


    /**
     * 按屏幕密度解码图片，不做缩放
     */
    private Drawable getResizeDrawableNew(final String path) {

        // Setting inDensity, inTargetDensity and inScreenDensity to the same dpi leaves the
        // decoded bitmap at the file's pixel size, and the drawable's intrinsic size matches it.
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = displayMetrics.densityDpi;
        options.inScreenDensity = displayMetrics.densityDpi;
        options.inTargetDensity = displayMetrics.densityDpi;

        Drawable drawable = new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeFile(path, options));

        return drawable.mutate();
    }

    /**
     * Holds config values read from the JSON keys version, checkSum, resourceUrl, startTime,
     * endTime and isHideNumber. Of these, loadResources checks version, startTime and endTime; the
     * raw object is kept alongside.
     */
    public static class MultiDiggConfigModel implements Serializable {
        int version;
        String checksum;
        String url;
        long startTime;
        long endTime;
        int isHideNumber;
        JSONObject rawJson;

        /**
         * Returns null when the text is not valid JSON or any field read throws, so callers must
         * check for null.
         */
        static MultiDiggConfigModel createModel(String rawData) {
            try {
                JSONObject jsonObject = new JSONObject(rawData);
                MultiDiggConfigModel configModel = new MultiDiggConfigModel();
                configModel.version = JSON.getInt(jsonObject, "version");
                configModel.checksum = JSON.getString(jsonObject, "checkSum");
                configModel.url = JSON.getString(jsonObject, "resourceUrl");
                configModel.startTime = JSON.getLong(jsonObject, "startTime");
                configModel.endTime = JSON.getLong(jsonObject, "endTime");
                configModel.isHideNumber = JSON.getInt(jsonObject, "isHideNumber");
                configModel.rawJson = jsonObject;
                return configModel;
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Fills this instance in place; if a read throws, fields assigned before it keep their new
         * values and the rest keep their old ones.
         */
        void parseModel(JSONObject rawData) {
            try {
                this.version = JSON.getInt(rawData, "version");
                this.checksum = JSON.getString(rawData, "checkSum");
                this.url = JSON.getString(rawData, "resourceUrl");
                this.startTime = JSON.getLong(rawData, "startTime");
                this.endTime = JSON.getLong(rawData, "endTime");
                this.isHideNumber = JSON.getInt(rawData, "isHideNumber");
                this.rawJson = rawData;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Default used until setMultiDiggConfig replaces it. Every switch returns false, the resource,
     * unzip, sound and download calls do nothing, and the interval is DEFAULT_CHANGE_INTERVAL.
     * getSharedPreference opens the private small_data_sp preferences through mContext, so it
     * needs init to have run.
     */
    private IMultiDiggConfig mConfig = new IMultiDiggConfig() {
        @Override
        public SharedPreferences getSharedPreference() {
            return mContext.getSharedPreferences(SP_SMALL_DATA_SP, Context.MODE_PRIVATE);
        }

        @Override
        public boolean isMultiDiggEnable() {
            return false;
        }

        @Override
        public boolean isMultiDiggHaptic() {
            return false;
        }

        @Override
        public void initDefaultResources(@NonNull List<Integer> splashList, @NonNull Map<Integer, Integer> numberMap, @NonNull Map<Integer, Integer> descriptionIconMap) {

        }

        @Override
        public void unzipFileToDir(File zipFile, File resDir) {

        }

        @Override
        public void playSound(int resId) {

        }

        @Override
        public boolean isSoundConstantOn() {
            return false;
        }

        @Override
        public void stopSoundConstant() {

        }

        @Override
        public boolean downloadFile(String url, String fileName, String savePath) {
            return false;
        }

        @Override
        public long getChangeInterval() {
            return IMultiDiggConfig.DEFAULT_CHANGE_INTERVAL;
        }
    };


    /**
     * A null argument is ignored and the current config stays in place.
     */
    public void setMultiDiggConfig(@NonNull IMultiDiggConfig config) {
        if (config != null) {
            mConfig = config;
        }
    }

    /**
     * 默认需要关闭
     */
    protected boolean isMultiDiggEnable() {
        // The protected methods below all forward to the current config, and their fallbacks give
        // the same answers as the default config.
        if (mConfig != null) {
            return mConfig.isMultiDiggEnable();
        }
        return false;
    }

    protected boolean isMultiDiggHaptic() {
        if (mConfig != null) {
            return mConfig.isMultiDiggHaptic();
        }
        return false;
    }


    protected void initDefaultResources(@NonNull List<Integer> splashList, @NonNull Map<Integer, Integer> numberMap, @NonNull Map<Integer, Integer> descriptionIconMap) {
        if (mConfig != null) {
            mConfig.initDefaultResources(splashList, numberMap, descriptionIconMap);
        }
    }

    protected void playSound(int resId) {
        if (mConfig != null) {
            mConfig.playSound(resId);
        }
    }

    protected boolean isSoundConstantOn() {
        if (mConfig != null) {
            return mConfig.isSoundConstantOn();
        }
        return false;
    }

    protected void stopSoundConstant() {
        if (mConfig != null) {
            mConfig.stopSoundConstant();
        }
    }

    protected long getChangeInterval() {
        if (mConfig != null) {
            return mConfig.getChangeInterval();
        }
        return IMultiDiggConfig.DEFAULT_CHANGE_INTERVAL;
    }

}
