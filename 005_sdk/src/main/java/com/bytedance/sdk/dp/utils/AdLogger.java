/*
 * Forwards debug, info, warn and error messages to AdCLog when that class can be loaded, and drops
 * them otherwise. Whether the class is present is probed once by class lookup and cached in an
 * atomic state. The throwable argument is accepted but never passed on.
 */
package com.bytedance.sdk.dp.utils;

import com.alralin.adclog.AdCLog;

import java.util.concurrent.atomic.AtomicInteger;

public final class AdLogger {
    /**
     * 0 means not yet probed, 1 means AdCLog is present and -1 means it is absent. Once set to 1
     * or -1, it is never reset.
     */
    private static final AtomicInteger adLogState = new AtomicInteger(0);

    public static void debug(String tag, String message, Throwable throwable) {
        if (isAdLogAvailable()) {
            AdCLog.d(tag, message);
        }
    }

    public static void info(String tag, String message, Throwable throwable) {
        if (isAdLogAvailable()) {
            AdCLog.i(tag, message);
        }
    }

    public static void warn(String tag, String message, Throwable throwable) {
        if (isAdLogAvailable()) {
            AdCLog.w(tag, message);
        }
    }

    public static void error(String tag, String message, Throwable throwable) {
        if (isAdLogAvailable()) {
            AdCLog.e(tag, message);
        }
    }


    /**
     * 检测
     */
    public static boolean isAdLogAvailable() {
        // Threads that race here may each run the lookup, but they all write the same result.
        if (adLogState.get() == 0) {
            try {
                Class.forName("com.alralin.adclog.AdCLog");
                adLogState.set(1);
            } catch (ClassNotFoundException e) {
                adLogState.set(-1);
            }
        }
        return adLogState.get() == 1;
    }
}
