/*
 * Keeps a process-wide count of started activities so callers can ask whether the app is in the
 * foreground, and forwards every activity lifecycle event to registered listeners. The single
 * instance comes from a holder class and must be hooked into the Application through init before
 * any events arrive. On each event it first updates its own count and foreground flag, then
 * dispatches to a snapshot of the listener list. A configuration change is detected on stop and
 * the following start is absorbed, so a rotation does not flip the foreground state.
 */
package com.bytedance.sdk.dp.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityLifecycleHelper implements Application.ActivityLifecycleCallbacks {

    public static ActivityLifecycleHelper getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Guarded by synchronizing on the list itself; dispatch never iterates it directly, only an
     * array copy taken under that lock.
     */
    private final ArrayList<DefaultActivityLifecycleCallback> mCallbacks = new ArrayList<>();
    private volatile boolean mIsForeground;
    private final AtomicInteger mFrontActivityCount = new AtomicInteger(0);
    /**
     * Set when a stopping activity is being recreated for a configuration change; it tells the
     * next onActivityStarted to skip its increment, because the matching decrement was also
     * skipped.
     */
    private boolean mChangingConfigActivity;

    private ActivityLifecycleHelper() {
    }

    public static class SingletonHolder {

        private static final ActivityLifecycleHelper sInstance = new ActivityLifecycleHelper();
    }

    /**
     * Unregistering first makes repeated init calls harmless: a second registration would deliver
     * each event twice and double every increment and decrement of the started count.
     */
    public void init(Application application) {
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Duplicates are detected with equals through contains, so registering the same listener again
     * does not make it fire twice.
     */
    public void registerCallback(DefaultActivityLifecycleCallback callback) {
        if (callback == null) return;
        synchronized (mCallbacks) {
            if (!mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
        }
    }

    public void unregisterCallback(DefaultActivityLifecycleCallback callback) {
        if (callback == null) return;
        synchronized (mCallbacks) {
            mCallbacks.remove(callback);
        }
    }

    public boolean isForeground() {
        return mIsForeground;
    }

    public int getFrontActivityCount() {
        return mFrontActivityCount.get();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        Object[] objs = collectCallbacks();
        for (Object obj : objs) {
            ((DefaultActivityLifecycleCallback) obj).onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Example: one visible activity gives a count of 1; on rotation, onActivityStopped sets
        // the flag without decrementing, then the recreated activity's start clears the flag
        // without incrementing, so the count stays 1 and the app stays foreground.
        if (mChangingConfigActivity) {
            mChangingConfigActivity = false;
        } else {
            if (mFrontActivityCount.incrementAndGet() >= 1) {
                mIsForeground = true;
            }
        }
        Object[] objs = collectCallbacks();
        for (Object obj : objs) {
            ((DefaultActivityLifecycleCallback) obj).onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Object[] objs = collectCallbacks();
        for (Object obj : objs) {
            ((DefaultActivityLifecycleCallback) obj).onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Object[] objs = collectCallbacks();
        for (Object obj : objs) {
            ((DefaultActivityLifecycleCallback) obj).onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // The old instance is stopping only to be recreated, so the count is left unchanged here
        // and the next start is told to skip its increment.
        if (activity.isChangingConfigurations()) {
            mChangingConfigActivity = true;
        } else {
            // When the last started activity stops, the count reaches 0 and the app is reported as
            // background.
            if (mFrontActivityCount.decrementAndGet() <= 0) {
                mIsForeground = false;
            }
        }
        Object[] objs = collectCallbacks();
        for (Object obj : objs) {
            ((DefaultActivityLifecycleCallback) obj).onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        Object[] objs = collectCallbacks();
        for (Object obj : objs) {
            ((DefaultActivityLifecycleCallback) obj).onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        Object[] objs = collectCallbacks();
        for (Object obj : objs) {
            ((DefaultActivityLifecycleCallback) obj).onActivityDestroyed(activity);
        }
    }

    /**
     * Copies the list under the lock so listeners can register or unregister from inside a
     * callback without disturbing the loop; with no listeners it returns an empty array so callers
     * can always iterate.
     */
    private Object[] collectCallbacks() {
        Object[] objs = null;
        synchronized (mCallbacks) {
            if (mCallbacks.size() > 0) {
                objs = mCallbacks.toArray();
            }
        }
        if (objs == null) objs = new Object[0];
        return objs;
    }

    /**
     * No-op implementation of every callback, so a listener overrides only the events it needs.
     */
    public static class DefaultActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {

        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {

        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {

        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {

        }

    }

}
