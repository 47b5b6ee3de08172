/*
 * Keeps one InsertTimerTask per ad params code and runs a 500 ms tick loop on its own background
 * HandlerThread. The constructor starts the thread and sends the first tick. handleMessage then
 * schedules the next tick after every message it handles. checkTask creates tasks, and the
 * changeStatus4 methods set their tab and detail visibility flags through an int key. removeTask
 * takes a task out of the map and releases it. A ConcurrentHashMap holds the tasks so callers on
 * different threads can share them without extra locking.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.core.business.ad.AdKey;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InsertTimerManager implements Handler.Callback{
    private static final int WHAT_TICK = 0x01;

    private static final int TICK_TIME = 500; // ms

    private final Handler mHandler;
    private final HandlerThread mThread;

    private static volatile InsertTimerManager sManager;

    /**
     * Keyed by AdKey.getParamsCode; the int key given to the changeStatus4 methods must be that
     * same code to reach a task.
     */
    public Map<Integer, InsertTimerTask> mTimerTaskMap = new ConcurrentHashMap<>();

    public static InsertTimerManager getInstance() {
        if (sManager == null) {
            synchronized (InsertTimerManager.class) {
                if (sManager == null) {
                    sManager = new InsertTimerManager();
                }
            }
        }

        return sManager;
    }

    private InsertTimerManager() {
        mThread = new HandlerThread("InsertTimerThread");
        mThread.start();
        mHandler = new Handler(mThread.getLooper(), this);
        mHandler.sendEmptyMessage(WHAT_TICK);
    }

    /**
     * An unknown key, or 0, finds no task and the call is ignored.
     */
    public void changeStatus4Tab(int key, boolean value) {
        InsertTimerTask task = getTask(key);
        if (task == null)
            return;

        task.setCanShow4Tab(value);
    }

    public void changeStatus4ActivityDetail(int key, boolean value) {
        InsertTimerTask task = getTask(key);
        if (task == null)
            return;

        task.setCanShow4ActivityDetail(value);
    }

    /**
     * Reuses the task already stored for this params code, or creates one bound to the shared tick
     * handler; the put runs in both cases.
     */
    public void checkTask(AdKey key) {
        if (key == null)
            return;

        InsertTimerTask task = getTask(key);
        if (task == null) {
            task = new InsertTimerTask(mHandler, key);
        }

        mTimerTaskMap.put(key.getParamsCode(), task);
    }

    public InsertTimerTask getTask(AdKey key) {
        if (key == null)
            return null;

        return mTimerTaskMap.get(key.getParamsCode());
    }

    public InsertTimerTask getTask(int key) {
        // Only nonzero keys are looked up; a hash code of 0 always gives null.
        if (key != 0) {
            return mTimerTaskMap.get(key);
        }

        return null;
    }

    /**
     * The task is released only if one was actually stored under this params code.
     */
    public void removeTask(AdKey key) {
        if (key == null)
            return;

        InsertTimerTask task = mTimerTaskMap.remove(key.getParamsCode());
        if (task != null) {
            task.release();
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case WHAT_TICK:
                doTick();
                break;
        }

        // Reschedules after any message, not only ticks; returning true marks the message as
        // handled so the Handler does not process it further.
        mHandler.sendEmptyMessageDelayed(WHAT_TICK, TICK_TIME);

        return true;
    }

    private void doTick() {
    }
}
