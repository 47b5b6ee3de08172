/*
 * Sends every log line through one private method that checks a process-wide level before writing
 * to logcat and hands each line, unfiltered, to one optional callback. The level and the callback
 * are static fields shared by all callers, so setLogLevel and setLoggerCallback take effect for
 * every tag at once. The overloads without a tag use the default tag, and those without a
 * throwable pass null.
 */
package com.bytedance.ug.sdk.luckycat.utils;

import android.util.Log;

/**
 * The LuckyCat log: lines at or above the level go to logcat, and every line goes to the callback
 * the host installs (RewardManager sends them to Adclog).
 */
public class Logger {

    public interface LoggerCallback {
        void onLog(int level, String tag, String message, Throwable t);
    }

    private static final String DEFAULT_TAG = "luckycat";

    /**
     * Defaults to WARN, so verbose, debug and info lines reach logcat only after setLogLevel
     * lowers the level; the callback still gets them either way.
     */
    private static int sLogLevel = Log.WARN;

    /**
     * Only one callback is held at a time: setting another replaces it, and setting null stops the
     * forwarding.
     */
    private static LoggerCallback sCallback;

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static void setLoggerCallback(LoggerCallback callback) {
        sCallback = callback;
    }

    private static void log(int level, String tag, String msg, Throwable t) {
        // A null message becomes empty text, so neither logcat nor the callback ever gets null as
        // the message.
        String text = msg == null ? "" : msg;
        if (level >= sLogLevel) {
            // With a throwable, logcat gets the message followed by the stack trace on a new line,
            // while the callback gets the message and the throwable separately.
            Log.println(level, tag, t == null ? text : text + '\n' + Log.getStackTraceString(t));
        }
        // The callback is read into a local once, so a concurrent setLoggerCallback(null) between
        // the check and the call cannot cause a null dereference.
        LoggerCallback callback = sCallback;
        if (callback != null) {
            callback.onLog(level, tag, text, t);
        }
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable t) {
        log(Log.VERBOSE, tag, msg, t);
    }

    public static void d(String msg) {
        log(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable t) {
        log(Log.DEBUG, tag, msg, t);
    }

    public static void i(String msg) {
        log(Log.INFO, DEFAULT_TAG, msg, null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable t) {
        log(Log.INFO, tag, msg, t);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable t) {
        log(Log.WARN, tag, msg, t);
    }

    public static void e(String msg) {
        log(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        log(Log.ERROR, tag, msg, t);
    }
}
