/*
 * Supplies the API host, preferring a non-empty host from the debug bridge over the default.
 */
package com.bytedance.sdk.dp.net;

import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.utils.debug.DebugInfo;

public class ApiConstants {
    public static final String DEFAULT_HOST = "https://api.example";
    public static final String DEV_HOST = "https://dev-api.example";

    public static final String KEY_SALT = "Salt";

    @NonNull
    public static String getHost() {
        String debug = DebugInfo.Bridge.host();
        // A null or empty debug host falls back to DEFAULT_HOST, so the result is never null.
        if (debug != null && debug.length() > 0) {
            return debug;
        }
        return DEFAULT_HOST;
    }

}
