/*
 * Process-wide holder of one background HandlerThread. Runnables passed to post run one at a time,
 * in order, on that thread. The thread is started once, when getInstance first builds the
 * singleton.
 */
package com.bytedance.sdk.empay.proguard.animation;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadManager {
    private static volatile ThreadManager instance;

    private volatile Handler workHandler;
    private volatile Handler mainHandler;
    private volatile HandlerThread thread = new HandlerThread("CJPayThreadUtils");

    private ThreadManager() {
        thread.start();
        workHandler = new Handler(thread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked locking; the volatile instance field keeps another thread from seeing a
     * half-built object.
     */
    public static ThreadManager getInstance() {
        if (null == instance) {
            synchronized (ThreadManager.class) {
                if (null == instance) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    synchronized public void post(Runnable r) {
        if (workHandler != null) {
            workHandler.post(r);
        }
    }
}
