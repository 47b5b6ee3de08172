/*
 * Fires the listener when the app comes back to the foreground and on a main-thread timer of about
 * three hours. Activity start and stop callbacks keep a count of started activities. When that
 * count drops to zero, the next start counts as a re-entry, which notifies with focus true and
 * restarts the timer. The timer posts a single message whose handler notifies with focus false and
 * arms the timer again.
 */
package com.bytedance.sdk.dp.proguard.f;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;
import com.bytedance.sdk.dp.proguard.g.Logger;

/**
 * 定时，回前台更新
 */
public class TimerStrategy extends BaseStrategy {
    private Handler handler;
    private long lastTriggerTime;
    private int activityCount = 0;
    /**
     * Set when the last started activity stops; the next onActivityStarted uses it and then clears
     * it.
     */
    private boolean reenterPending = false;

    public TimerStrategy(ITNCDepend depend) {
        super(depend);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Logger.log("TimerStrategy", "timerHandler", "strategy trigger timer false");
                checkTimeout();
            }
        };
        // Assigned only here, so checkTimeout measures elapsed time from construction.
        lastTriggerTime = System.currentTimeMillis();
        registerLifecycle();
        scheduleTimer();
    }

    private void registerLifecycle() {
        Application application = (Application) depend.getContext().getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;
                if (reenterPending) {
                    onReenter();
                    reenterPending = false;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Clamped so that an unmatched stop cannot drive the count below zero.
                activityCount = Math.max(0, activityCount - 1);
                reenterPending = activityCount == 0;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void onReenter() {
        Logger.log("TimerStrategy", "appReenter", "strategy trigger focus true");
        cancelTimer();
        notifyListener(true);
        scheduleTimer();
    }

    private void checkTimeout() {
        long now = System.currentTimeMillis();
        // 10800000 ms is three hours, and the timer is armed for 10801000 ms, one second more, so
        // a message delivered on time passes this check. If the check fails, no new timer is
        // armed.
        if (now - lastTriggerTime >= 10800000L) {
            notifyListener(false);
            scheduleTimer();
        }
    }

    private void scheduleTimer() {
        // Clearing pending messages first keeps at most one timer message queued on the handler.
        cancelTimer();
        handler.sendEmptyMessageDelayed(1, 10801000L);
    }

    private void cancelTimer() {
        handler.removeCallbacksAndMessages(null);
    }
}
