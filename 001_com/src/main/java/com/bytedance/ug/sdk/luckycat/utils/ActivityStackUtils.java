package com.bytedance.ug.sdk.luckycat.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Keeps the live activities of the app in the order they were created. */
public class ActivityStackUtils {

    private static final List<WeakReference<Activity>> STACK = new ArrayList<>();
    private static boolean sInited;

    public static synchronized void init(Context context) {
        if (sInited || context == null || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        sInited = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        synchronized (ActivityStackUtils.class) {
                            STACK.add(new WeakReference<>(activity));
                        }
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        synchronized (ActivityStackUtils.class) {
                            for (int i = STACK.size() - 1; i >= 0; i--) {
                                Activity a = STACK.get(i).get();
                                if (a == null || a == activity) {
                                    STACK.remove(i);
                                }
                            }
                        }
                    }
                });
    }

    public static synchronized Activity getTopActivity() {
        for (int i = STACK.size() - 1; i >= 0; i--) {
            Activity a = STACK.get(i).get();
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }
}
