/*
 * Forwards user and recommendation settings to DPUpdateImpl, which is looked up through the class
 * loader of the plugin named by DPSdkPluginHelper. Every method catches
 * Reflector.DPReflectedException and falls back to a fixed result instead of throwing. Getters
 * return true, an empty string or false when the call fails, and getToken also returns an empty
 * string before DPSdk reports a successful init.
 */
package com.bytedance.sdk.dp;

import android.graphics.Bitmap;

import com.bytedance.pangle.Zeus;
import com.bytedance.sdk.dp.plugin.DPSdkPluginHelper;
import com.bytedance.sdk.dp.utils.Reflector;

import java.util.Map;

/**
 * 通过反射调用插件内的用户相关设置
 */
public class DPUpdate {

    public static void setPersonalRec(boolean enable) {

        // Failures are swallowed silently here, unlike most other methods in this class, which
        // print the stack trace.
        try {
            Reflector.on("com.bytedance.sdk.dp.sdk_init.DPUpdateImpl", true, Zeus.getPlugin(DPSdkPluginHelper.getPackageName()).mClassLoader)
                    .method("setPersonalRec", boolean.class)
                    .call(enable);
        } catch (Reflector.DPReflectedException e) {
        }
    }

    /**
     * 是否开启个性化推荐
     *
     * @return true 开启，false 未开启
     */
    public static boolean getPersonRec() {
        // Stays true when the plugin call fails, so callers see personalization as enabled by
        // default.
        boolean ret = true;
        try {
            ret = (boolean) Reflector.on("com.bytedance.sdk.dp.sdk_init.DPUpdateImpl", true, Zeus.getPlugin(DPSdkPluginHelper.getPackageName()).mClassLoader)
                    .method("getPersonRec")
                    .call();
        } catch (Reflector.DPReflectedException e) {
        }
        return ret;
    }

    /**
     * 获取 token 用于观察新增 token 是否已更新
     *
     * @return 用户 token
     */
    public static String getToken() {
        String ret = "";
        // Before init succeeds, the plugin is not called at all and the empty string is returned.
        if (DPSdk.isInitSuccess()) {
            try {
                ret = (String) Reflector.on("com.bytedance.sdk.dp.sdk_init.DPUpdateImpl", true, Zeus.getPlugin(DPSdkPluginHelper.getPackageName()).mClassLoader)
                        .method("getToken")
                        .call();
            } catch (Reflector.DPReflectedException e) {
            }
        }
        return ret;
    }

    /**
     * 传递用户信息
     */
    public static boolean setAvatarAndUserName(Bitmap bitmap, String nickname) {

        try {
            Reflector.on("com.bytedance.sdk.dp.sdk_init.DPUpdateImpl", true, Zeus.getPlugin(DPSdkPluginHelper.getPackageName()).mClassLoader)
                    .method("setAvatarAndUserName", Bitmap.class, String.class)
                    .call(bitmap, nickname);
        } catch (Reflector.DPReflectedException e) {
            // A failure is printed and reported as false.
            e.printStackTrace();
            return false;
        }
        // True only when the plugin call completed without throwing.
        return true;
    }

    /**
     * 清理保存的用户资料
     */
    public static void clearAvatarAndUserName() {
        try {
            Reflector.on("com.bytedance.sdk.dp.sdk_init.DPUpdateImpl", true, Zeus.getPlugin(DPSdkPluginHelper.getPackageName()).mClassLoader)
                    .method("clearAvatarAndUserName")
                    .call();
        } catch (Reflector.DPReflectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置扩展参数
     *
     * @param extraParams 扩展参数，仅当 from_luckycat 为 "1" 时生效
     */
    public static void setExtraFromLuckycat(Map<String, String> extraParams) {
        // extraParams must be non-null. "1".equals also covers a missing key, so a map without
        // "from_luckycat", or one with the value "0", is ignored without calling the plugin.
        if("1".equals(extraParams.get("from_luckycat"))) {
            try {
                Reflector.on("com.bytedance.sdk.dp.sdk_init.DPUpdateImpl", true, Zeus.getPlugin(DPSdkPluginHelper.getPackageName()).mClassLoader)
                        .method("setExtraFromLuckycat", Map.class)
                        .call(extraParams);
            } catch (Reflector.DPReflectedException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean getLuckycatInfo() {
        try {
            return (boolean) Reflector.on("com.bytedance.sdk.dp.sdk_init.DPUpdateImpl", true, Zeus.getPlugin(DPSdkPluginHelper.getPackageName()).mClassLoader)
                    .method("getLuckycatInfo")
                    .call();
        } catch (Reflector.DPReflectedException e) {
            e.printStackTrace();
        }
        // Reached only when the call threw a Reflector exception, so a failure reads as false.
        return false;
    }
}
