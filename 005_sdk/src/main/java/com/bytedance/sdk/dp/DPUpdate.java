/*
 * Static entry points for a few runtime account and user settings. Each method forwards its call
 * by reflection: it looks up the implementation class by name through Reflector, using the class
 * loader from DPSdkInstance.getRunningClassLoader(), and it does this again on every call. Nothing
 * is cached or stored here. Every exception from the lookup or the call is caught, so callers get
 * a fixed fallback instead: true from getPersonRec, an empty string from getToken, and false from
 * setAvatarAndUserName and getLuckycatInfo.
 */
package com.bytedance.sdk.dp;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.impl.DPSdkInstance;
import com.bytedance.sdk.dp.utils.Reflector;

import java.util.Map;

public class DPUpdate {

    /**
     * 设置个性化推荐的开关
     */
    public static void setPersonalRec(boolean isOpen) {
        try {
            // If this call fails the setting is simply not applied, and the caller gets no signal
            // of it.
            Reflector.on("com.bytedance.sdk.dp.sdk_init.DPUpdateImpl", true, DPSdkInstance.getRunningClassLoader()).method("setPersonalRec", boolean.class).call(isOpen);
        } catch (Exception e) {
        }
    }

    public static boolean getPersonRec() {
        try {
            // A null result fails when it is unboxed on return, and that exception is caught too,
            // so the method falls back to true.
            return (Boolean) Reflector.on("com.bytedance.sdk.dp.sdk_init.DPUpdateImpl", true, DPSdkInstance.getRunningClassLoader()).method("getPersonRec").call();
        } catch (Exception e) {
        }
        // Falls back to true, treating personalized recommendation as on when the implementation
        // cannot be reached.
        return true;
    }

    /**
     * 获取账户Token，SDK 未初始化成功或获取失败时返回空字符串
     */
    public static String getToken() {
        // Skips reflection entirely until the SDK reports a successful init. The method then
        // returns "" rather than null.
        if (DPSdk.isInitSuccess()) {
            try {
                return (String) Reflector.on("com.bytedance.sdk.dp.sdk_init.DPUpdateImpl", true, DPSdkInstance.getRunningClassLoader()).method("getToken").call();
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * 设置头像和用户名
     */
    public static boolean setAvatarAndUserName(Bitmap bitmap, String userName) {
        try {
            Object result = Reflector.on("com.bytedance.sdk.dp.sdk_init.DPUpdateImpl", true, DPSdkInstance.getRunningClassLoader()).method("setAvatarAndUserName", Bitmap.class, String.class).call(bitmap, userName);
            // Only an explicit Boolean.FALSE counts as failure. A null result, such as from a void
            // target, gives true, and so does Boolean.TRUE.
            return !Boolean.FALSE.equals(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the call above threw.
        return false;
    }

    /**
     * 清除头像和用户名
     */
    public static void clearAvatarAndUserName() {
        try {
            Reflector.on("com.bytedance.sdk.dp.sdk_init.DPUpdateImpl", true, DPSdkInstance.getRunningClassLoader()).method("clearAvatarAndUserName").call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 仅当 from_luckycat 为 "1" 时传入额外参数
     */
    public static void setExtraFromLuckycat(Map<String, String> extra) {
        // Forwards the map only when its "from_luckycat" value equals "1": "0" or a missing key
        // does nothing. The lookup runs before the try, so a null map throws NullPointerException
        // to the caller.
        if ("1".equals(extra.get("from_luckycat"))) {
            try {
                Reflector.on("com.bytedance.sdk.dp.sdk_init.DPUpdateImpl", true, DPSdkInstance.getRunningClassLoader()).method("setExtraFromLuckycat", Map.class).call(extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean getLuckycatInfo() {
        try {
            // The cast unboxes the result, so a null result throws inside the try and the method
            // returns false.
            return (boolean) Reflector.on("com.bytedance.sdk.dp.sdk_init.DPUpdateImpl", true, DPSdkInstance.getRunningClassLoader()).method("getLuckycatInfo").call();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setUserLabel(
            @Nullable DPUserAge age,
            @Nullable DPUserGender gender
    ) {
        try {
            // Null age or gender values are passed through unchanged to the target method.
            Reflector.on("com.bytedance.sdk.dp.sdk_init.DPUpdateImpl", true, DPSdkInstance.getRunningClassLoader())
                    .method("setUserLabel", DPUserAge.class, DPUserGender.class)
                    .call(age, gender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
