/*
 * Installs itself as the process-wide default uncaught-exception handler when created, turns each
 * crash's stack trace into a string for PluginCrashGuard, and then passes the exception on to the
 * previously installed handler.
 */
package com.alralin.nounsdk.proguard.lifecycle;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃接驳管理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The field initializer runs before the constructor body, so it captures the earlier handler
     * before this one replaces it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    public static CrashHandler create() {
        return new CrashHandler();
    }

    private CrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        String stackTrace = null;
        try {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            stackTrace = writer.toString();
        } catch (Throwable i) {

        }
        PluginCrashGuard.handleCrash(stackTrace, t);
        // The identity check keeps the handler from calling itself again.
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(t, e);
        }
    }

}
