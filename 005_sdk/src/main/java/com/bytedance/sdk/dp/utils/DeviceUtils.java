/*
 * Supplies device identifiers and screen facts. Android id, IMEI and IMSI go through DevInfo's
 * privacy controller: when the matching permission is denied, the controller's own value is
 * returned instead of reading the device. getDid picks the device id in this order: AppLog's id
 * (checked only on the first call), then the saved id, then "ouid_" plus the Android id, then
 * "uuid_" plus a saved random UUID. The chosen id is cached in a static field. The did and oaid
 * are loaded from the device store when the class loads and written back when they change. The
 * screen helpers judge a notch by aspect ratio and a navigation bar from system resources and a
 * system property.
 */
package com.bytedance.sdk.dp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.bytedance.applog.AppLog;
import com.bytedance.sdk.dp.core.DevInfo;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * 获取设备信息
 */
public class DeviceUtils {

    /**
     * Makes getDid ask AppLog only once per process; later AppLog ids reach this class only
     * through setDid.
     */
    private static boolean didChecked = false;
    private static int sState = 0;
    private static String sDid;
    private static String sOaid;

    static {
        sDid = SPHelper.getDeviceSp().getString("did", null);
        sOaid = SPHelper.getDeviceSp().getString("oaid", null);
    }

    public static String getAndroidId2() {
        // Android id access is denied, so the value the privacy controller supplies is returned.
        if (!DevInfo.getPrivacyController().isCanUseAndroidId()){
            return DevInfo.getPrivacyController().getAndroidId();
        }
        return DeviceHelper.getAndroidId();
    }

    @SuppressLint("MissingPermission")
    public static String getImei2(){
        // Phone-state access is denied, so the privacy controller's IMEI is used.
        if (!DevInfo.getPrivacyController().isCanUsePhoneState()){
            return DevInfo.getPrivacyController().getImei();
        }
        return DeviceHelper.getImei();
    }

    @SuppressLint("MissingPermission")
    public static String getImsi2(){
        if (!DevInfo.getPrivacyController().isCanUsePhoneState()){
            return DevInfo.getPrivacyController().getImsi();
        }
        return DeviceHelper.getImsi();
    }

    public static String getBrand() {
        return DeviceHelper.getBrand();
    }

    public static String getModel() {
        return DeviceHelper.getModel();
    }

    public static String getOsVersion() {
        return DeviceHelper.getOsVersion();
    }

    public static int getStatusBarHeight(Context context) {
        return DeviceHelper.getStatusBarHeight(context);
    }

    public static String getDid() {
        if (!didChecked) {
            didChecked = true;
            String did = AppLog.getDid();
            if (!TextUtils.isEmpty(did)) {
                sDid = did;
                SPHelper.getDeviceSp().put("did", sDid);
            }
        }
        if (TextUtils.isEmpty(sDid)) {
            // Once this fallback fills sDid, later calls return it and skip AppLog. The "ouid_"
            // value is kept only in memory, not saved under "did".
            sDid = DeviceUtils.getAndroidId2();
            if (!TextUtils.isEmpty(sDid)) {
                sDid = "ouid_" + sDid;
            }
        }
        if (TextUtils.isEmpty(sDid)) {
            // The random UUID is saved under "uuid", so this last fallback gives the same id
            // across restarts.
            String uuid= SPHelper.getDeviceSp().getString("uuid", null);
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                SPHelper.getDeviceSp().put("uuid", uuid);
            }
            sDid = uuid;
            if (!TextUtils.isEmpty(sDid)) {
                sDid = "uuid_" + sDid;
            }
        }
        return sDid;
    }

    public static void setDid(String did) {
        // Empty or unchanged ids are ignored, which avoids needless store writes.
        if (!TextUtils.isEmpty(did) && !did.equals(sDid)) {
            sDid = did;
            SPHelper.getDeviceSp().put("did", sDid);
        }
    }

    public static String getIid() {
        return AppLog.getIid();
    }

    public static void setOaid(String oaid) {
        if (!TextUtils.isEmpty(oaid) && !oaid.equals(sOaid)) {
            sOaid = oaid;
            SPHelper.getDeviceSp().put("oaid", sOaid);
        }
    }

    public static String getOaid() {
        // Re-reads the store when the cache is empty, and returns "" instead of null.
        if (TextUtils.isEmpty(sOaid)) {
            sOaid = SPHelper.getDeviceSp().getString("oaid", null);
        }
        return sOaid == null ? "" : sOaid;
    }

    public static boolean hasNotch() {
        boolean isNotch = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        WindowManager windowManager = (WindowManager) InnerManager.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float width;
            float height;
            // Puts the shorter side in width, so the ratio is the same in portrait and landscape.
            if (point.x < point.y) {
                width = point.x;
                height = point.y;
            } else {
                width = point.y;
                height = point.x;
            }
            // A ratio of 1.97 or more counts as a notch. For example, 1080×2340 gives about 2.17,
            // which is true, and 1080×1920 gives about 1.78, which is false.
            if (height / width >= 1.97f) {
                isNotch = true;
            }
        }

        return isNotch;
    }

    public static boolean hasNavigationBar() {
        boolean hasNavigationBar = false;
        Resources rs = InnerManager.getContext().getResources();
        // The framework flag gives the first answer. The qemu.hw.mainkeys property then overrides
        // it: "1" means no bar and "0" means a bar. If the reflective read fails, the flag's value
        // stands.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            @SuppressLint("PrivateApi")
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    public static int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // Only checks that the flag resource exists, not its value, then returns the
        // navigation_bar_height dimension in pixels, or 0 if that is missing.
        if (id != 0) {
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        }

        // Clamps so callers never get a negative height.
        if (navigationBarHeight < 0) {
            navigationBarHeight = 0;
        }
        return navigationBarHeight;
    }

    public static boolean isStfDevice() {
        // Exact, case-sensitive match on the model string.
        return "STF-AL00".equals(DeviceUtils.getModel());
    }
}
