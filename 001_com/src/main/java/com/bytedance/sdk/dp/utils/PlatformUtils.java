/*
 * Collects device and identity values (Android ID, telephony identifiers, brand, model, OS
 * release, OAID and a device id) and caches each in a static field so later calls skip the system
 * lookup. Lookups that can throw are wrapped, so a failure leaves the field unset and the getter
 * returns what is cached, possibly null. The did and OAID are also persisted through
 * SP.defaults(), loaded at class initialization and written back when a new non-empty value
 * differs. The remaining methods classify the device and screen: TV, tablet or phone, tall aspect
 * ratio, and navigation bar.
 */
package com.bytedance.sdk.dp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.UUID;

public class PlatformUtils {
    public static final String OS = "Android";

    private static final int DEVICE_TYPE_UNKNOWN = 0;
    private static final int DEVICE_TYPE_PHONE = 1;
    private static final int DEVICE_TYPE_TABLET = 2;
    private static final int DEVICE_TYPE_TV = 3;
    private static final String SP_KEY_DID = "did";
    private static final String SP_KEY_UUID = "uuid";
    private static final String SP_KEY_OAID = "oaid";

    private static boolean sIsGetDid = false;
    private static int sDeviceType = DEVICE_TYPE_UNKNOWN;
    private static String sSystemVersion;
    private static String sModel;
    private static String sImei;
    private static String sImsi;
    private static String sDeviceBrand;
    private static String sAndroidId;
    /**
     * Loaded from storage at class initialization, so a stored did is available before getDid
     * queries AppLog.
     */
    private static String sDid = SP.defaults().getString(SP_KEY_DID, null);
    private static String sOaid = SP.defaults().getString(SP_KEY_OAID, null);

    public static String getAndroidId() {
        // Only a non-empty value is treated as cached; a null or empty result is queried again on
        // the next call.
        if (TextUtils.isEmpty(sAndroidId)) {
            try {
                sAndroidId = Settings.Secure.getString(InnerManager.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable ignored) {
            }
        }
        return sAndroidId;
    }

    @SuppressLint("MissingPermission")
    public static String getImei() {
        // One telephony query fills both sImei and sImsi, so a later getImsi may return without
        // querying again. Any exception, such as a missing permission, is swallowed.
        if (TextUtils.isEmpty(sImei)) {
            try {
                TelephonyManager tm = (TelephonyManager) InnerManager.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    sImei = tm.getDeviceId();
                    sImsi = tm.getSubscriberId();
                }
            } catch (Throwable ignored) {
            }
        }
        return sImei;
    }

    @SuppressLint("MissingPermission")
    public static String getImsi() {
        // Same query as getImei; either getter fills both fields.
        if (TextUtils.isEmpty(sImsi)) {
            try {
                TelephonyManager tm = (TelephonyManager) InnerManager.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    sImei = tm.getDeviceId();
                    sImsi = tm.getSubscriberId();
                }
            } catch (Throwable ignored) {
            }
        }
        return sImsi;
    }

    public static String getDeviceBrand() {
        if (TextUtils.isEmpty(sDeviceBrand)) {
            sDeviceBrand = Build.BRAND;
        }
        return sDeviceBrand;
    }

    public static String getSystemVersion() {
        if (TextUtils.isEmpty(sSystemVersion)) {
            sSystemVersion = Build.VERSION.RELEASE;
        }
        return sSystemVersion;
    }

    public static String getModel() {
        if (TextUtils.isEmpty(sModel)) {
            sModel = Build.MODEL;
        }
        return sModel;
    }

    public static int guessDeviceType(Context context) {
        int deviceType;
        // Only TV is stored in sDeviceType, so tablet and phone are recomputed from the given
        // context on every call.
        if (sDeviceType > DEVICE_TYPE_UNKNOWN) {
            deviceType = sDeviceType;
        } else {
            // 只缓存电视类型
            if (isTv(context)) {
                deviceType = DEVICE_TYPE_TV;
                sDeviceType = deviceType;
            } else if (isTablet(context)) {
                deviceType = DEVICE_TYPE_TABLET;
            } else {
                deviceType = DEVICE_TYPE_PHONE;
            }
        }
        return deviceType;
    }

    public static boolean isTv(Context context) {
        try {
            // Keeps only the UI mode type bits before comparing, so night-mode bits in uiMode do
            // not affect the result.
            return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                    == Configuration.UI_MODE_TYPE_TELEVISION;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean isTablet(Context context) {
        try {
            // Screen size bits at or above LARGE, so both large and xlarge screens count as
            // tablets.
            return (context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static String getDid() {
        // 每次启动只尝试获取一次 did
        if (!sIsGetDid) {
            // Set before the AppLog call, so AppLog is asked only once per process even if it
            // returns an empty did.
            sIsGetDid = true;
            String did = AppLogManager.getAppLogInstance().getDid();
            if (!TextUtils.isEmpty(did)) {
                sDid = did;
                SP.defaults().put(SP_KEY_DID, sDid);
            }
        }
        // First fallback is the Android ID with an "ouid_" prefix; for example, an ID of "abc"
        // gives "ouid_abc". This value is held in sDid but is not saved under the did key.
        if (TextUtils.isEmpty(sDid)) {
            sDid = getAndroidId();
            if (!TextUtils.isEmpty(sDid)) {
                sDid = "ouid_" + sDid;
            }
        }
        // Last fallback is a random UUID, saved under its own key so the same one is reused across
        // launches, returned with a "uuid_" prefix.
        if (TextUtils.isEmpty(sDid)) {
            String uuid = SP.defaults().getString(SP_KEY_UUID, null);
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                SP.defaults().put(SP_KEY_UUID, uuid);
            }
            sDid = uuid;
            if (!TextUtils.isEmpty(sDid)) {
                sDid = "uuid_" + sDid;
            }
        }
        return sDid;
    }

    /**
     * Saves only a non-empty value that differs from the current one. If getDid has not run yet in
     * this process, its first call can still replace this value with a non-empty AppLog did.
     */
    public static void setDid(String did) {
        if (!TextUtils.isEmpty(did) && !did.equals(sDid)) {
            sDid = did;
            SP.defaults().put(SP_KEY_DID, sDid);
        }
    }

    public static String getInstallId() {
        return AppLogManager.getAppLogInstance().getIid();
    }

    static void setOaid(String oaid) {
        if (!TextUtils.isEmpty(oaid) && !oaid.equals(sOaid)) {
            sOaid = oaid;
            SP.defaults().put(SP_KEY_OAID, sOaid);
        }
    }

    /**
     * Reloads from storage when empty and returns "" instead of null.
     */
    public static String getOaid() {
        if (TextUtils.isEmpty(sOaid)) {
            sOaid = SP.defaults().getString(SP_KEY_OAID, null);
        }
        return sOaid == null ? "" : sOaid;
    }

    public static boolean isFullScreenDevice() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        boolean fullScreenDevice = false;
        WindowManager windowManager = (WindowManager) InnerManager.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float dx;
            float dy;
            // Takes the shorter side as dx and the longer as dy, so the ratio does not depend on
            // orientation.
            if (point.x < point.y) {
                dx = point.x;
                dy = point.y;
            } else {
                dx = point.y;
                dy = point.x;
            }
            // For example, 1080×2160 gives 2.0 and counts as full screen, while 1080×1920 gives
            // about 1.78 and does not.
            if (dy / dx >= 1.97f) {
                fullScreenDevice = true;
            }
        }
        return fullScreenDevice;
    }

    public static boolean checkDeviceHasNavigationBar() {
        boolean hasNavigationBar = false;
        Resources rs = InnerManager.getContext().getResources();
        // Starts from the framework boolean resource; when it is not found the id is 0 and the
        // result stays false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // A system property read through reflection overrides the resource: "1" forces false,
            // "0" forces true, and any other value or a failed lookup keeps the resource result.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception ignored) {
        }
        return hasNavigationBar;
    }

    public static boolean isHonor9() {
        // True only when the model exactly matches this fixed model string.
        return "STF-AL00".equals(getModel());
    }
}
