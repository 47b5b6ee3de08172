package com.bytedance.ug.sdk.luckycat.api.utils;

import android.content.Context;

/** The app context the SDK was started with (set by RewardSdkInitHelper). */
public class InnerManager {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context == null ? null
                : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static Context getContext() {
        return sContext;
    }
}
