/*
 * Keeps a static stack of live Activities and fans Application lifecycle events out to registered
 * LifecycleAdapter callbacks, plus app foreground and background transitions to ForegroundListener
 * objects. init must run before anything else: it seeds the stack by reflection on the platform
 * ActivityThread, registers a single Application callback that updates the stack and dispatches to
 * adapters, and then installs the foreground counter as one more adapter. Callback and listener
 * lists are copied to arrays under the class lock, so registering or removing during a dispatch
 * does not disturb the loop. startActivity and getActivityFromContext are helpers that unwrap a
 * Context to find its Activity.
 */
package com.alralin.nounsdk.proguard.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 活动侦测器
 */
public class ActivityTracker {
    /**
     * Last element is the top Activity; the same Activity can appear more than once, and the list
     * stays null until init.
     */
    private static List<Activity> activities;
    /**
     * Volatile plus the synchronized init makes only the first call do the setup; later calls
     * return at once.
     */
    private static volatile boolean initialized = false;

    public static synchronized void init(@NonNull Context context) {
        if (!initialized) {
            initialized = true;
            // Seeding before registering means Activities created before init are known too; their
            // order follows the platform map, not screen order.
            activities = collectExistingActivities();
            // The context must lead to an Application, or the cast throws.
            Application app = ((Application) context.getApplicationContext());
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // A snapshot array is iterated, so a callback that adds or removes adapters
                    // does not break this loop.
                    LifecycleAdapter[] list = getLifecycleCallbackArray();
                    if (list != null && list.length > 0) {
                        for (LifecycleAdapter callback : list) {
                            if (callback != null) {
                                callback.onActivityCreated(activity, savedInstanceState);
                            }
                        }
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    LifecycleAdapter[] list = getLifecycleCallbackArray();
                    if (list != null && list.length > 0) {
                        for (LifecycleAdapter callback : list) {
                            if (callback != null) {
                                callback.onActivityStarted(activity);
                            }
                        }
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    LifecycleAdapter[] list = getLifecycleCallbackArray();
                    if (list != null && list.length > 0) {
                        for (LifecycleAdapter callback : list) {
                            if (callback != null) {
                                callback.onActivityResumed(activity);
                            }
                        }
                    }
                    // An Activity is pushed on resume unless it is already on top; with stack
                    // [A,B], B resuming leaves it unchanged while A resuming gives [A,B,A].
                    if (activities.size() <= 0 || getTopActivity() != activity) {
                        activities.add(activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    LifecycleAdapter[] list = getLifecycleCallbackArray();
                    if (list != null && list.length > 0) {
                        for (LifecycleAdapter callback : list) {
                            if (callback != null) {
                                callback.onActivityPaused(activity);
                            }
                        }
                    }
                    // Removing a finishing Activity at pause lets getTopActivity point at the one
                    // below before destroy arrives; remove(Object) drops only the first copy, so
                    // [A,B,A] becomes [B,A].
                    if (activity.isFinishing()) {
                        activities.remove(activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    LifecycleAdapter[] list = getLifecycleCallbackArray();
                    if (list != null && list.length > 0) {
                        for (LifecycleAdapter callback : list) {
                            if (callback != null) {
                                callback.onActivityStopped(activity);
                            }
                        }
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    LifecycleAdapter[] list = getLifecycleCallbackArray();
                    if (list != null && list.length > 0) {
                        for (LifecycleAdapter callback : list) {
                            if (callback != null) {
                                callback.onActivitySaveInstanceState(activity, outState);
                            }
                        }
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Loops because the stack may hold several copies of the same Activity.
                    while (activities.contains(activity)) {
                        activities.remove(activity);
                    }
                    LifecycleAdapter[] list = getLifecycleCallbackArray();
                    if (list != null && list.length > 0) {
                        for (LifecycleAdapter callback : list) {
                            if (callback != null) {
                                callback.onActivityDestroyed(activity);
                            }
                        }
                    }
                }
            });
            // Runs after the stack is seeded, since the initial foreground count depends on
            // getTopActivity.
            setupForegroundTracking();
        }
    }

    /**
     * Returns null before init or when no Activity is tracked.
     */
    public static Activity getTopActivity() {
        if (activities != null && activities.size() > 0) {
            return activities.get(activities.size() - 1);
        }
        return null;
    }

    /**
     * Reads the platform's record of existing Activities; any reflection failure is swallowed and
     * whatever was added before it is returned, possibly an empty list.
     */
    private static List<Activity> collectExistingActivities() {
        List<Activity> ret = new LinkedList<Activity>();
        try {
            Class aClass = Class.forName("android.app.ActivityThread");
            Method method = aClass.getDeclaredMethod("currentActivityThread");
            method.setAccessible(true);
            Object activityThread = method.invoke(null);
            Field mActivities = aClass.getDeclaredField("mActivities");
            mActivities.setAccessible(true);
            Map<Object, Object> map = (Map<Object, Object>) mActivities.get(activityThread);
            for (Map.Entry<Object, Object> entry : map.entrySet()) {
                Object value = entry.getValue();
                Class<?> activityClientRecordClass = value.getClass();
                Field activityField = activityClientRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(value);
                ret.add(activity);
            }
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * Guarded by the class lock through the synchronized accessors; duplicates are allowed and
     * remove drops one copy.
     */
    private static List<LifecycleAdapter> lifecycleCallbacks = new ArrayList<LifecycleAdapter>();

    public synchronized static void addLifecycleCallback(LifecycleAdapter callback) {
        lifecycleCallbacks.add(callback);
    }

    public synchronized static void removeLifecycleCallback(LifecycleAdapter callback) {
        lifecycleCallbacks.remove(callback);
    }

    /**
     * Returns null instead of an empty array, so every caller checks for null before looping.
     */
    private synchronized static LifecycleAdapter[] getLifecycleCallbackArray() {
        if (lifecycleCallbacks != null && lifecycleCallbacks.size() > 0) {
            LifecycleAdapter[] array = new LifecycleAdapter[lifecycleCallbacks.size()];
            return lifecycleCallbacks.toArray(array);
        }
        return null;
    }

    /**
     * Empty implementations let subclasses override only the events they need.
     */
    public static abstract class LifecycleAdapter implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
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

        }
    }

    public interface ForegroundListener {
        void onForeground(Activity activity);

        void onBackground();
    }

    /**
     * Copied to an array under the class lock before dispatch, like the lifecycle callbacks.
     */
    private static List<ForegroundListener> foregroundListeners = new ArrayList<ForegroundListener>();
    /**
     * Number of Activities started but not yet stopped; 0 means the app is in the background.
     */
    private static int foregroundCount = 0;

    /**
     * The count starts at 1 only when an Activity is already tracked and the process reports
     * foreground; otherwise the first start will raise the foreground event.
     */
    private static void setupForegroundTracking() {
        if (getTopActivity() == null) {
            foregroundCount = 0;
        } else if (ForegroundChecker.isAppForeground()) {
            foregroundCount = 1;
        } else {
            foregroundCount = 0;
        }

        addLifecycleCallback(new LifecycleAdapter() {
            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                // Only the 0 to 1 step fires onForeground: A started gives 1 and fires, B started
                // gives 2 and stays silent, A stopped gives 1, and B stopped gives 0 and fires
                // onBackground.
                foregroundCount++;
                if (foregroundCount == 1) {
                    ForegroundListener[] listeners = getForegroundListenerArray();
                    if (listeners != null && listeners.length > 0) {
                        for (ForegroundListener listener : listeners) {
                            if (listener != null) {
                                listener.onForeground(activity);
                            }
                        }
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                foregroundCount--;
                if (foregroundCount == 0) {
                    ForegroundListener[] listeners = getForegroundListenerArray();
                    if (listeners != null && listeners.length > 0) {
                        for (ForegroundListener listener : listeners) {
                            if (listener != null) {
                                listener.onBackground();
                            }
                        }
                    }
                }
            }
        });
    }

    private synchronized static ForegroundListener[] getForegroundListenerArray() {
        if (foregroundListeners != null && foregroundListeners.size() > 0) {
            ForegroundListener[] array = new ForegroundListener[foregroundListeners.size()];
            return foregroundListeners.toArray(array);
        }
        return null;
    }

    /**
     * Null listeners are ignored, so dispatch never meets them from this path.
     */
    public synchronized static void addForegroundListener(ForegroundListener listener) {
        if (listener != null) {
            foregroundListeners.add(listener);
        }
    }

    public interface StartCallback {
        void onSuccess();

        void onFailure(Throwable e);
    }

    /**
     * Returns false without calling the callback when context or intent is null; otherwise the
     * callback runs synchronously before returning.
     */
    public static boolean startActivity(Context context, Intent intent, StartCallback callback) {
        if (context != null && intent != null) {
            try {
                Activity activity = getActivityFromContext(context);
                if (activity == null) {
                    // Starting an Activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK, so the flag is added only when no Activity is found
                    // behind the context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                if (callback != null) {
                    callback.onSuccess();
                }
                return true;
            } catch (Throwable e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Follows getBaseContext through nested ContextWrappers until an Activity is found; returns
     * null when the chain ends at a non-wrapper or at null.
     */
    public static Activity getActivityFromContext(Context context) {
        Context temp = context;
        while (!(temp instanceof Activity) && temp instanceof ContextWrapper) {
            Context tempBaseContext = ((ContextWrapper) temp).getBaseContext();
            temp = tempBaseContext;
        }
        if (temp instanceof Activity) {
            return (Activity) temp;
        }
        return null;
    }
}
