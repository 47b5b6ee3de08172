package com.bytedance.ug.sdk.luckycat.utils;

import android.app.Application;
import android.content.Context;

import com.alralin.nounsdk.proguard.lifecycle.ActivityTracker;

/** The LuckyCat activity stack is the program's own: init starts ActivityTracker (once per process). */
public class ActivityStackUtils {

    public static void init(Context context) {
        if (context == null || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        ActivityTracker.init(context);
    }
}
