/*
 * Wraps ALog logging at info, debug, error and warn levels, prefixing each tag with "cjpay-"
 * unless a withPrefix flag is false. Every method catches any Throwable and discards it, so a
 * logging failure never reaches the caller. The overloads taking a Throwable append its stack
 * trace text after a newline in the message.
 */
package com.bytedance.sdk.empay.proguard.log;

import android.util.Log;

import com.ss.android.agilelogger.ALog;

public class PayLogger {

    /**
     * Joined to the caller's tag with a hyphen, so the tag "net" is logged as "cjpay-net".
     */
    private static String tagPrefix = "cjpay";

    /**
     * With withPrefix true the tag "net" becomes "cjpay-net"; with false "net" is passed to ALog
     * unchanged.
     */
    public static void info(String tag, String msg, boolean withPrefix) {
        try {
            if (!withPrefix) {
                ALog.i(tag, msg);
            } else {
                ALog.i(tagPrefix + "-" + tag, msg);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * The two-argument overloads always add the prefix.
     */
    public static void info(String tag, String msg) {
        try {
            ALog.i(tagPrefix + "-" + tag, msg);
        } catch (Throwable e) {
        }
    }

    public static void debug(String tag, String msg) {
        try {
            ALog.d(tagPrefix + "-" + tag, msg);
        } catch (Throwable e) {
        }
    }

    public static void debug(String tag, String msg, boolean withPrefix) {
        try {
            if (!withPrefix) {
                ALog.d(tag, msg);
            } else {
                ALog.d(tagPrefix + "-" + tag, msg);
            }
        } catch (Throwable e) {
        }
    }

    public static void debug(String tag, String msg, Throwable tr) {
        try {
            // Log.getStackTraceString returns an empty string for a null throwable, so the message
            // then ends with a bare newline.
            ALog.d(tagPrefix + "-" + tag, msg + '\n' + Log.getStackTraceString(tr));
        } catch (Throwable e) {
        }
    }

    public static void error(String tag, String msg) {
        try {
            ALog.e(tagPrefix + "-" + tag, msg);
        } catch (Throwable e) {
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        try {
            ALog.e(tagPrefix + "-" + tag, msg + '\n' + Log.getStackTraceString(tr));
        } catch (Throwable e) {
        }
    }

    public static void error(String tag, String msg, boolean withPrefix) {
        try {
            if (!withPrefix) {
                ALog.e(tag, msg);
            } else {
                ALog.e(tagPrefix + "-" + tag, msg);
            }
        } catch (Throwable e) {
        }
    }

    public static void warn(String tag, String msg, boolean withPrefix) {
        try {
            if (!withPrefix) {
                ALog.w(tag, msg);
            } else {
                ALog.w(tagPrefix + "-" + tag, msg);
            }
        } catch (Throwable e) {
        }
    }
}
