/*
 * Detects crashes that happen soon after a plugin launch and rolls the plugin back after repeated
 * ones. notifyLaunched records the launch time and schedules a crash-count reset after 10 seconds;
 * handleCrash, fed by CrashHandler, counts each crash within that window per plugin version in
 * shared preferences and uninstalls the plugin on the second. Crashes after the window are only
 * logged with their thread name.
 */
package com.alralin.nounsdk.proguard.lifecycle;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alralin.nounsdk.api.utils.AdSdkUtils;
import com.bytedance.sdk.dp.utils.SPUtils;
import com.bytedance.sdk.dp.utils.ZeusUtils;
import com.alralin.nounsdk.api.utils.NounLogger;
import com.alralin.nounsdk.api.utils.NounSdkUtils;

/**
 * 插件崩溃接驳器
 *
 * <li>1.10秒能够顺利运行，则认为正常工作。</li>
 */
public final class PluginCrashGuard {
    /**
     * Stays 0 until notifyLaunched runs, so without a launch the elapsed time is huge and every
     * crash counts as late.
     */
    private static volatile long launchTimeMillis = 0L;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void notifyLaunched() {
        NounLogger.d("NounPluginCrashHandler", "notifyLaunched");
        launchTimeMillis = System.currentTimeMillis();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NounLogger.d("NounPluginCrashHandler", "resetCrashCount");
                resetCrashCount();
            }
        }, 10 * 1000);
    }

    public static void handleCrash(String stackTrace, Thread t) {
        if (TextUtils.isEmpty(stackTrace)) {
            return;
        }

        // 仅当插件正在运行且为插件版SDK时才进行处理
        boolean isRunningPlugin = NounSdkUtils.isRunningPlugin();
        boolean isPluginSdk = AdSdkUtils.isPluginSdk();
        if (isRunningPlugin && isPluginSdk) {
            int pluginVersion = ZeusUtils.getPluginVersion(NounSdkUtils.getPluginPackageName());
            // A negative plugin version means nothing is recorded or uninstalled.
            if (pluginVersion < 0) {
                return;
            }
            long launchedTime = (System.currentTimeMillis() - launchTimeMillis);
            if (launchedTime < 10 * 1000) {
                // Cancels the pending reset so the count just read is not zeroed; this handler
                // only ever holds that reset runnable.
                mainHandler.removeCallbacksAndMessages(null);
                SPUtils sharedPrefs = SPUtils.getInstance("nounsdk_plugin_crash_handler");
                // The key includes the version, so for version 5 the first early crash stores 1
                // under "crash_count5" and the second reaches 2 and triggers the uninstall.
                int crashCount = sharedPrefs.getInt("crash_count" + pluginVersion, 0) + 1;
                NounLogger.w("NounPluginCrashHandler", "PluginVersion = " + pluginVersion + ", Launch crash, at " + (launchedTime / 1000) + " second, " + crashCount + " times.");
                if (crashCount >= 2) {
                    ZeusUtils.unInstallPlugin(NounSdkUtils.getPluginPackageName());
                    try {
                        // Waits 200 ms after starting the uninstall before the crash continues to
                        // the previous handler.
                        Thread.sleep(200);
                    } catch (Throwable e) {}
                    NounLogger.w("NounPluginCrashHandler", "Launch crash arrived max times, rollback to builtin version.");
                } else {
                    sharedPrefs.put("crash_count" + pluginVersion, crashCount);
                }
            } else {
                NounLogger.e("NounPluginCrashHandler", t.getName() + "\n" + stackTrace);
            }
        }
    }

    /**
     * Zeroes the count only for the currently installed plugin version; other versions keep their
     * counts.
     */
    public static void resetCrashCount() {
        int pluginVersion = ZeusUtils.getPluginVersion(NounSdkUtils.getPluginPackageName());
        if (pluginVersion < 0) {
            return;
        }
        SPUtils sharedPrefs = SPUtils.getInstance("nounsdk_plugin_crash_handler");
        sharedPrefs.put("crash_count" + pluginVersion, 0);
    }

}
