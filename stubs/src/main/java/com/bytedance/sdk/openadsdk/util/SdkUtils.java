// Stand-in for the ad SDK's internals (outside service): device facts, common request parameters, and the
// SDK's API host setting (setApiHost) that request paths are joined to.
package com.bytedance.sdk.openadsdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.core.ContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class SdkUtils {
    private static volatile String apiHost = "";

    private SdkUtils() {
    }

    public static void setApiHost(String host) {
        apiHost = host == null ? "" : host;
    }

    public static String buildUrl(String path) {
        String p = path == null ? "" : path;
        return apiHost + (p.startsWith("/") ? p : "/" + p);
    }

    public static void addCommonParams(JSONObject json, boolean withApp) {
        Context context = ContextHolder.getContext();
        if (json == null || !withApp || context == null) {
            return;
        }
        try {
            json.put("package_name", context.getPackageName());
        } catch (JSONException ignored) {
        }
    }

    public static String getRomVersion() {
        return Build.DISPLAY;
    }

    public static String getScreenInfo() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static boolean isNotchDevice(Context context, String brand) {
        return false;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent", "");
    }
}
