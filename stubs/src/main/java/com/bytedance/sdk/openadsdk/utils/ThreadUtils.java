// Stand-in for the ad SDK's internals (outside service): its background thread pool.
package com.bytedance.sdk.openadsdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "tt-sdk-worker");
        t.setDaemon(true);
        return t;
    });

    private ThreadUtils() {
    }

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            POOL.execute(runnable);
        }
    }
}
