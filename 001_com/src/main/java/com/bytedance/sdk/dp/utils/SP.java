/*
 * Gives the SDK one SPUtils store per purpose, each reached through a static accessor that passes
 * a fixed file name to SPUtils.getInstance. cleanNativeKV empties a chosen subset of those stores
 * through SPUtils. hasPreferencesFiles and cleanAllCache instead work on the files themselves:
 * they find the app's shared_prefs directory, pick every file whose lower-cased name contains
 * "dpsdk", and report or delete it. Each file in the scan is guarded on its own, and the whole
 * scan is wrapped too, so errors never reach the caller.
 */
package com.bytedance.sdk.dp.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class SP {
    public static final String F_NAME_DEFAULT = "DPSdkSp"; // 默认存储文件
    public static final String F_NAME_TIME_DIFF = "dpsdk_time_diff"; // 时间差存储文件
    public static final String F_NAME_TOKEN = "DPSdk-token"; // token 存储文件
    public static final String F_NAME_DRAW_PRELOAD = "dpsdk_preload"; // 视频预加载存储文件
    public static final String F_NAME_DRAW_PRELOAD2 = "dpsdk_preload2"; // 视频预加载存储文件2
    public static final String F_NAME_SETTING = "dpsdk_setting_cfg"; // 配置信息存储文件
    public static final String F_NAME_GUIDE = "dpsdk_guide"; // 引导信息存储文件
    public static final String F_NAME_ROM = "dpsdk_rom"; // rom 版本信息存储文件
    public static final String F_NAME_DYNAMIC = "dpsdk_dynamic"; // 动态内容
    public static final String F_NAME_TTNET = "dpsdk_ttnet";
    public static final String F_NAME_DRAMA = "dpsdk_drama";
    public static final String F_NAME_NEWS_CACHE = "dpsdk_news_cache";
    public static final String RED_POINT_KEY = "dpRedPointKey";

    public static SPUtils ttnet() {
        return SPUtils.getInstance(F_NAME_TTNET);
    }

    public static SPUtils dynamic() {
        return SPUtils.getInstance(F_NAME_DYNAMIC);
    }

    public static SPUtils drama() {
        return SPUtils.getInstance(F_NAME_DRAMA);
    }

    public static SPUtils defaults() {
        return SPUtils.getInstance(F_NAME_DEFAULT);
    }

    public static SPUtils timeDiff() {
        return SPUtils.getInstance(F_NAME_TIME_DIFF);
    }

    public static SPUtils token() {
        return SPUtils.getInstance(F_NAME_TOKEN);
    }

    public static SPUtils preload() {
        return SPUtils.getInstance(F_NAME_DRAW_PRELOAD);
    }

    public static SPUtils preload2() {
        return SPUtils.getInstance(F_NAME_DRAW_PRELOAD2);
    }

    public static SPUtils setting() {
        return SPUtils.getInstance(F_NAME_SETTING);
    }

    public static SPUtils guide() {
        return SPUtils.getInstance(F_NAME_GUIDE);
    }

    public static SPUtils rom() {
        return SPUtils.getInstance(F_NAME_ROM);
    }

    public static SPUtils newsCache() {
        return SPUtils.getInstance(F_NAME_NEWS_CACHE);
    }

    /**
     * Unlike the other stores, this file name is written inline rather than held in a constant.
     */
    public static SPUtils globalSettings(){
        return SPUtils.getInstance("dpsdk_global_settings");
    }

    /**
     * Clears the contents of ten stores through SPUtils; drama, newsCache and globalSettings are
     * left as they are.
     */
    public static void cleanNativeKV() {
        defaults().clear();
        ttnet().clear();
        dynamic().clear();
        timeDiff().clear();
        token().clear();
        preload().clear();
        preload2().clear();
        setting().clear();
        guide().clear();
        rom().clear();
    }

    /**
     * Returns true as soon as one matching preference file is found; for example "DPSdk-token.xml"
     * lower-cases to "dpsdk-token.xml" and matches.
     */
    public static boolean hasPreferencesFiles() {
        boolean has = false;
        try {
            Context context = InnerManager.getContext();
            File dir;
            // On N and later the data directory comes from PluginUtils.getDataDir(); earlier
            // versions work it out from a database path instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dir = new File(PluginUtils.getDataDir(), "shared_prefs");
            } else {
                // getDatabasePath returns <dataDir>/databases/1, so going up two parents reaches
                // the data directory that holds shared_prefs.
                File r = context.getDatabasePath("1");
                dir = new File(r.getParentFile().getParentFile(), "shared_prefs");
            }
            // If the directory is missing, listFiles returns null and the loop throws; the outer
            // catch then leaves the result false.
            File[] fileList = dir.listFiles();
            for (File file : fileList) {
                try {
                    String name = file.getName().toLowerCase();
                    if (name.contains("dpsdk") && file.exists() && file.isFile()) {
                        has = true;
                        break;
                    }
                } catch (Throwable e) {
                }
            }
        } catch (Throwable e) {
        }
        return has;
    }

    /**
     * Deletes every preference file that matches the same "dpsdk" name test. That includes stores
     * cleanNativeKV leaves alone, such as drama and globalSettings. A failure on one file skips
     * only that file.
     */
    @Deprecated
    public static void cleanAllCache() {
        try {
            Context context = InnerManager.getContext();
            File dir;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dir = new File(PluginUtils.getDataDir(), "shared_prefs");
            } else {
                File r = context.getDatabasePath("1");
                dir = new File(r.getParentFile().getParentFile(), "shared_prefs");
            }
            File[] fileList = dir.listFiles();
            for (File file : fileList) {
                try {
                    String name = file.getName().toLowerCase();
                    if (name.contains("dpsdk") && file.exists() && file.isFile()) {
                        deleteSP(context, file);
                    }
                } catch (Throwable e) {
                }
            }
        } catch (Throwable e) {
        }
    }

    @Deprecated
    private static void deleteSP(Context context, File file) {
        try {
            if (file == null) {
                return;
            }
            if (context == null) {
                return;
            }
            // The preference name is the file name without ".xml"; for example "dpsdk_rom.xml"
            // gives "dpsdk_rom".
            String name = file.getName().replace(".xml", "");
            // deleteSharedPreferences exists only from N. Older versions first clear the store
            // through an editor commit, then remove the file with FileUtil.deleteDir.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.deleteSharedPreferences(name);
            } else {
                context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
                FileUtil.deleteDir(file);
            }
        } catch (Throwable e) {
        }
    }
}
