/*
 * Keeps one cached thread pool for background work and one main-looper Handler made on first use,
 * both shared by the whole process. Background tasks go to the pool. UI work runs at once when the
 * caller is already on the main thread, while delayed UI work is always posted, even from the main
 * thread. Null runnables are ignored everywhere.
 */
package com.bytedance.ug.sdk.luckycat.utils.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background work for the LuckyCat requests, and posting back to the main thread.
 */
public class ThreadPlus {

    private static final AtomicInteger COUNT = new AtomicInteger();

    /**
     * A cached pool puts no upper bound on threads and reuses idle ones; they are daemon threads
     * with numbered names such as luckycat-thread-1, so they do not keep the JVM alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "luckycat-thread-" + COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private static volatile Handler sMainHandler;

    private static Handler mainHandler() {
        // Double-checked locking: the volatile field makes the handler built inside the lock
        // visible to every thread that reads it afterwards.
        if (sMainHandler == null) {
            synchronized (ThreadPlus.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }

    public static void submitRunnable(Runnable runnable) {
        if (runnable != null) {
            EXECUTOR.execute(runnable);
        }
    }

    /** Runs at once when already on the main thread, else posts it there. */
    public static void runInUIThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }

    public static void runInUIThreadDelayed(long delayMillis, Runnable runnable) {
        if (runnable != null) {
            mainHandler().postDelayed(runnable, delayMillis);
        }
    }
}
