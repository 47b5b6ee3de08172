package com.bytedance.sdk.dp.utils;

import android.content.Context;

/**
 * The host application's context, kept from the SDK's init on.
 */
public class InnerManager {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
