/*
 * Detects which ad SDK is on the classpath by probing class names with reflection, in a fixed
 * order: mediation, ohayoo, open, then oppo. The result is cached in a static field. NONE also
 * serves as the "not yet checked" value, so when nothing is found every call repeats the probes.
 */
package com.alralin.nounsdk.api.utils;

import android.util.Log;

import java.lang.reflect.Method;

public class AdTypeUtils {

    private static AdSdkType adSdkType = AdSdkType.NONE;

    public static AdSdkType getAdType() {
        if (adSdkType == AdSdkType.NONE) {
            adSdkType = checkAdSdkType();
        }
        return adSdkType;
    }


    /**
     * The first match wins; an app that has both the open and oppo classes is reported as OPEN.
     */
    private static AdSdkType checkAdSdkType() {
        //1、检查是否是mediation SDK
        String classTTAdConfig = "com.bytedance.sdk.openadsdk.TTAdConfig$Builder";
        try {
            Class<?> cls = Class.forName(classTTAdConfig);
            Method[] methods = cls.getDeclaredMethods();
            for (final Method method : methods) {
                String name = method.getName();
                // Only methods declared on the builder class itself are checked; a builder without
                // useMediation falls through to the next checks.
                if (name.equals("useMediation")) {
                    return AdSdkType.MEDIATION;
                }
            }
        } catch (ClassNotFoundException e) {
            Log.d("AdTypeUtils", "do not use mediation sdk");
        }
        //2、检查是否是ohayoo sdk
        try {
            Class.forName("com.ss.union.game.sdk.core.LGSDKCore");
            return AdSdkType.OHAYOO;
        } catch (ClassNotFoundException e) {
            Log.d("AdTypeUtils", "do not use ohayoo sdk");
        }
        //3、检查是open sdk
        try {//TTAdNative
            Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            return AdSdkType.OPEN;
        } catch (ClassNotFoundException e) {
            Log.d("AdTypeUtils", "do not use open ad sdk");
        }
        //4、检查oppo sdk
        try {//TTVfNative
            Class.forName("com.bykv.vk.openvk.TTVfNative");
            return AdSdkType.OPPO;
        } catch (ClassNotFoundException e) {
            Log.d("AdTypeUtils", "do not use oppo ad sdk");
        }

        //5、都没有则为其他类型SDK
        return AdSdkType.NONE;
    }
}
