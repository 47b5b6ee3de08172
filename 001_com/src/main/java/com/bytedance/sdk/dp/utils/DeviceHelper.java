/*
 * Reads device identifiers and build facts through the context kept by InnerManager. Before that
 * context is set, the id getters return null. Each lookup's exceptions are caught and turned into
 * null.
 */
package com.bytedance.sdk.dp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Reads the device's own ids and facts; DeviceUtils asks the privacy controller first.
 */
public class DeviceHelper {

    public static String getAndroidId() {
        // Null before InnerManager.setContext has run.
        Context context = InnerManager.getContext();
        if (context == null) {
            return null;
        }
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            return null;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        TelephonyManager tm = telephony();
        try {
            // Without the phone permission this can throw SecurityException, and the catch turns
            // that into null.
            return tm == null ? null : tm.getDeviceId();
        } catch (Throwable e) {
            return null;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi() {
        TelephonyManager tm = telephony();
        try {
            return tm == null ? null : tm.getSubscriberId();
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // getIdentifier returns 0 when the system has no such dimen, and the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static TelephonyManager telephony() {
        Context context = InnerManager.getContext();
        // This is null when there is no context; the callers check for null.
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
