package com.bytedance.sdk.openadsdk.mediation.adapter.taurusx;

public class Utils {
    public static void callSafely(Runnable runnable){
        // Only NoSuchMethodError is swallowed and other throwables propagate. A null runnable does
        // nothing.
        if (runnable != null) {
            try {
                runnable.run();
            } catch (NoSuchMethodError e) {
                // The called method is missing in this SDK version; ignore.
            }
        }
    }
}
