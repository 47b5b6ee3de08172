package com.bytedance.sdk.dp.utils;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public class IOUtil {

    /**
     * Closes the stream, ignoring null and any error while closing.
     */
    public static void closeIOQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignore) {
        }
    }
}
