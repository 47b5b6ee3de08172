/*
 * Holds one lazily created cached thread pool for the SDK's background work. The Holder class
 * builds the instance on the first get(), and executeDefaultTask hands TTRunnable tasks to the
 * pool, dropping null.
 */
package com.bytedance.sdk.dp.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's background threads.
 */
public class TTExecutor {
    private final ExecutorService mDefault;

    private TTExecutor() {
        final AtomicInteger count = new AtomicInteger();
        // A cached pool reuses idle threads and creates new ones without limit, so a burst of
        // tasks gets a burst of threads.
        mDefault = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "dpsdk-" + count.incrementAndGet());
                // Daemon threads do not keep the process's JVM alive, and the names run dpsdk-1,
                // dpsdk-2 and so on.
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static TTExecutor get() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final TTExecutor INSTANCE = new TTExecutor();
    }

    public void executeDefaultTask(TTRunnable runnable) {
        if (runnable != null) {
            mDefault.execute(runnable);
        }
    }
}
