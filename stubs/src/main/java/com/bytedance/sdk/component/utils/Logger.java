// Stand-in for the ad SDK's logger (outside service): writes to logcat.
package com.bytedance.sdk.component.utils;

import android.util.Log;

public class Logger {
    private Logger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(String.valueOf(tag), String.valueOf(msg), t);
    }
}
