/*
 * Routes debug, info, warning and error logs to android.util.Log. Each level has three overloads
 * that funnel into the one taking a tag, a message and a throwable. That overload checks the
 * public DEBUG flag, which callers can flip at run time, and builds its tag through tag().
 */
package com.bytedance.sdk.dp.utils;

import android.util.Log;

/**
 * The SDK's log: every line goes out under one tag prefix, and only while DEBUG is on.
 */
public class LG {
    private static final String TAG = "DPSdk";

    public static boolean DEBUG = false;

    public static void d(String msg) {
        d(null, msg);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable t) {
        if (DEBUG) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(tag(tag), String.valueOf(msg), t);
        }
    }

    public static void i(String msg) {
        i(null, msg);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable t) {
        if (DEBUG) {
            Log.i(tag(tag), String.valueOf(msg), t);
        }
    }

    public static void w(String msg) {
        w(null, msg);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable t) {
        if (DEBUG) {
            Log.w(tag(tag), String.valueOf(msg), t);
        }
    }

    public static void e(String msg) {
        e(null, msg);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        if (DEBUG) {
            Log.e(tag(tag), String.valueOf(msg), t);
        }
    }

    private static String tag(String tag) {
        // A caller tag is appended to the prefix: tag "Net" logs as "DPSdk-Net", and a null tag
        // logs as plain "DPSdk".
        return tag == null ? TAG : TAG + "-" + tag;
    }
}
