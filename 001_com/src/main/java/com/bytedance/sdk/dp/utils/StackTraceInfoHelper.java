package com.bytedance.sdk.dp.utils;

/**
 * The current thread's stack as text, for error messages that must name their caller.
 */
public final class StackTraceInfoHelper {

    private StackTraceInfoHelper() {
    }

    public static String getStackTraceInfo() {
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // 0 is getStackTrace, 1 is this method
        for (int i = 2; i < elements.length; i++) {
            sb.append("\tat ").append(elements[i]).append('\n');
        }
        return sb.toString();
    }
}
