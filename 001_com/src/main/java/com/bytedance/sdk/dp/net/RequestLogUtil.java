/*
 * Writes a debug log line giving a parsed bean's name and its parse time in milliseconds.
 */
package com.bytedance.sdk.dp.net;

import com.bytedance.sdk.dp.utils.LG;

/**
 * Notes how long parsing an answer took.
 */
public final class RequestLogUtil {
    private static final String TAG = "RequestLog";

    private RequestLogUtil() {
    }

    public static void sendRequestBeanParseLog(String bean, long durationMs) {
        LG.d(TAG, "parse " + bean + ": " + durationMs + " ms");
    }
}
