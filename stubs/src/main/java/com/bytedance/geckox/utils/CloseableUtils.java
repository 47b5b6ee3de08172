// Stand-in for the Gecko offline-resource SDK (outside library): CloseableUtils.close, closing quietly.
package com.bytedance.geckox.utils;

import java.io.Closeable;

public final class CloseableUtils {
    private CloseableUtils() {
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
