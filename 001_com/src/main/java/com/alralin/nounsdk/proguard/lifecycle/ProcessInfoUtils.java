/*
 * Fetches the running app processes from ActivityManager, logging any exception from the call and
 * returning null when the service is missing or the call fails.
 */
package com.alralin.nounsdk.proguard.lifecycle;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * 获取當前所有進程信息
 */
public class ProcessInfoUtils {
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(final Context context) {
        // getSystemService sits outside the try block, so a failure there propagates to the
        // caller.
        final ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            if (manager == null) {
                return null;
            }
            return manager.getRunningAppProcesses();
        } catch (Exception e) {
            logError(e.toString());
        }
        return null;
    }

    private static void logError(String message) {
        Log.e("SafeAppProcessUtils", message);
    }
}
