/*
 * Reports whether the app's main process is in the foreground, using the held application Context
 * and the running-process list from ProcessInfoUtils.
 */
package com.alralin.nounsdk.proguard.lifecycle;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 前端检查器
 */
public class ForegroundChecker {
    private static String cachedName = "";

    // 检查当前App是否位于前台。
    public static boolean isAppForeground() {
        final Context context = AppContextHolder.INSTANCE.getContext();
        if (context == null) {
            return false;
        }
        final List<ActivityManager.RunningAppProcessInfo> processes =
                ProcessInfoUtils.getRunningProcesses(context);
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only a process named exactly as the package counts, so other processes of the app
            // never make this true; a missing context or process list gives false.
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && info.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
