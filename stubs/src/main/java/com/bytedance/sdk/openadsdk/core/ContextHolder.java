// Stand-in for the ad SDK's internals (outside service): the application context the SDK keeps once it is
// started (TTAdSdk.init hands it over).
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

public class ContextHolder {
    private static volatile Context context;

    private ContextHolder() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }
}
