/*
 * Classifies the active connection by querying ConnectivityManager. getNetworkType does the lookup
 * and maps Android's types onto the class constants. isActive and getNetworkTypeString only
 * reinterpret that result. Each call asks the system afresh, so nothing is cached.
 */
package com.bytedance.sdk.dp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The current network: 0 none, 1 wifi, 2 mobile (2G/3G/4G/5G are not told apart), 3 other.
 */
public class NetworkUtils {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_OTHER = 3;

    public static boolean isActive(Context context) {
        return getNetworkType(context) != TYPE_NONE;
    }

    public static int getNetworkType(Context context) {
        if (context == null) {
            return TYPE_NONE;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that exists but is still connecting counts as none.
            if (info == null || !info.isConnected()) {
                return TYPE_NONE;
            }
            // Only wifi and mobile are matched, so ethernet, VPN and every other type fall to
            // other.
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return TYPE_WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                    return TYPE_MOBILE;
                default:
                    return TYPE_OTHER;
            }
        } catch (Throwable e) {
            // Any failure, such as a missing network-state permission, reads as no network instead
            // of propagating.
            return TYPE_NONE;
        }
    }

    /**
     * The name the APIs send as "ac".
     */
    public static String getNetworkTypeString(Context context) {
        switch (getNetworkType(context)) {
            case TYPE_WIFI:
                return "wifi";
            case TYPE_MOBILE:
                return "mobile";
            case TYPE_OTHER:
                return "other";
            default:
                // Both TYPE_NONE and any unexpected value map to "none".
                return "none";
        }
    }
}
