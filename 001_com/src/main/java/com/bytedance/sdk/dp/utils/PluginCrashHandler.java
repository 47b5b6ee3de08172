/*
 * Rolls the plugin back to its built-in version when it keeps crashing during startup.
 * notifyLaunched records the launch time and schedules a reset of the per-version crash counter
 * after 10 s. handleCrash acts only on plugin-mode crashes whose text contains the SDK's package
 * prefix: within that window it counts them under "crash_count" plus the plugin version, and
 * uninstalls the plugin once the count reaches CRASH_COUNT_MAX. Crashes after the window are only
 * logged.
 */
package com.bytedance.sdk.dp.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alralin.nounsdk.api.utils.AdSdkUtils;

public final class PluginCrashHandler {
    private static final String TAG = "PluginCrashHandler";

    // 启动后 10s 内发生的 crash 视为启动时的 crash
    private static final long DURATION_TO_START = 10 * 1000;
    private static final int CRASH_COUNT_MAX = 2;
    private static final String KEY_CRASH_COUNT = "crash_count";

    /**
     * Main-looper handler used only for the delayed reset, so clearing all its callbacks cancels
     * that reset.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    // 插件启动的时间戳
    private static volatile long mLaunchTimestamp;

    /**
     * 通知插件已经启动
     */
    public static void notifyLaunched() {
        mLaunchTimestamp = System.currentTimeMillis();
        // 启动10s以后，如果没有crash，则认为此次启动成功
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetCrashCount();
            }
        }, DURATION_TO_START);
    }

    /**
     * A negative plugin version means no plugin is installed, so there is no counter to reset.
     */
    public static void resetCrashCount() {
        int currentPluginVersion = ZeusUtils.getPluginVersion(DPSdkUtils.getPluginPackageName());
        if (currentPluginVersion < 0) {
            return;
        }
        SP.defaults().put(KEY_CRASH_COUNT + currentPluginVersion, 0);
    }

    /**
     * 处理crash，并决策是否需要回退
     *
     * @param throwableInfo crash
     * @param aliveThread   崩溃线程
     */
    public static void handleCrash(String throwableInfo, Thread aliveThread) {
        // The crash text must mention the SDK package; an empty or null string is ignored.
        if (TextUtils.isEmpty(throwableInfo) || !throwableInfo.contains("com.bytedance.sdk.dp")) {
            // 非本sdk的exception
            return;
        }

        if (!DPSdkUtils.isRunningPlugin() || !AdSdkUtils.isPluginSdk()) {
            // 非plugin模式
            return;
        }

        int currentPluginVersion = ZeusUtils.getPluginVersion(DPSdkUtils.getPluginPackageName());
        if (currentPluginVersion < 0) {
            // 不存在插件，不处理
            return;
        }

        // If notifyLaunched was never called the timestamp is 0, the duration is very large, and
        // the crash is only logged.
        long launchDuration = System.currentTimeMillis() - mLaunchTimestamp;
        // A launch crash first removes every pending callback (null token), so the scheduled reset
        // cannot mark this launch as successful.
        if (launchDuration < DURATION_TO_START) {
            // 启动时候的crash
            handler.removeCallbacksAndMessages(null);

            // 启动时 crash，累计该插件版本的 crash 次数
            int crashCount = SP.defaults().getInt(KEY_CRASH_COUNT + currentPluginVersion, 0) + 1;
            LG.w(TAG, "PluginVersion = " + currentPluginVersion + ", Launch crash, "
                    + "at " + launchDuration / 1000
                    + " second, " + crashCount + " times.");
            // For example, with plugin version 5, a first launch crash stores 1 under
            // "crash_count5", and the next launch crash reaches 2 and uninstalls the plugin
            // without storing the count.
            if (crashCount >= CRASH_COUNT_MAX) {
                // 插件多次崩溃，回退到内置插件
                ZeusUtils.unInstallPlugin(DPSdkUtils.getPluginPackageName());

                LG.w(TAG, "Launch crash arrived max times, rollback to builtin version.");
            } else {
                SP.defaults().put(KEY_CRASH_COUNT + currentPluginVersion, crashCount);
            }
        } else {
            // On this path aliveThread must be non-null, because its name is logged.
            LG.e(TAG, aliveThread.getName() + "\n" + throwableInfo);
        }
    }
}
