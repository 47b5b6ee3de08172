/*
 * Detects which ad SDK is on the classpath by probing for known classes through reflection. The
 * first match is cached in a static field, so later calls skip the probes. Probes run in a fixed
 * priority order and the first class found decides the result; NONE means no probe matched.
 */
package com.bytedance.alralin.reward.utils;

import android.util.Log;

import java.lang.reflect.Method;

public class AdTypeUtils {
    /**
     * The cached result, where NONE also means "not yet checked", so when nothing is found every
     * call probes again. The field is unsynchronized, so concurrent first calls may each run the
     * probes.
     */
    static private AdSdkType adSdkType = AdSdkType.NONE;


    public static AdSdkType getAdType() {
        if (adSdkType == AdSdkType.NONE) {
            adSdkType = checkAdSdkType();
        }

        return adSdkType;
    }

    /**
     * Order matters here: if the classpath holds classes for several SDKs, only the earliest probe
     * that succeeds is reported.
     */
    static private AdSdkType checkAdSdkType() {
        try {
            final String mediationBuilderName = "com.bytedance.sdk.openadsdk.TTAdConfig$Builder";
            final Class<?> adConfigClass = Class.forName(mediationBuilderName);
            final Method[] adConfigClassMethods = adConfigClass.getDeclaredMethods();
            // The builder class existing is not enough. Only a declared method named useMediation
            // yields MEDIATION; otherwise control falls through to the later probes.
            for (Method method : adConfigClassMethods) {
                if (method.getName().equals("useMediation")) {
                    return AdSdkType.MEDIATION;
                }
            }
        } catch (ClassNotFoundException e) {
            Log.d("AdTypeUtils", "do not use mediation sdk");
        }

        try {
            final String ohayooClassName = "com.ss.union.game.sdk.core.LGSDKCore";
            final Class<?> ohayooClass = Class.forName(ohayooClassName);
            return AdSdkType.OHAYOO;
        } catch (ClassNotFoundException e) {
            Log.d("AdTypeUtils", "do not use ohayoo sdk");
        }

        try {
            final String openadClassName = "com.bytedance.sdk.openadsdk.TTAdNative";
            final Class<?> openadClass = Class.forName(openadClassName);
            return AdSdkType.OPEN;
        } catch (ClassNotFoundException e) {
            Log.d("AdTypeUtils", "do not use open ad sdk");
        }

        try {
            final String oppoClassName = "com.bykv.vk.openvk.TTVfNative";
            final Class<?> oppoClass = Class.forName(oppoClassName);
            return AdSdkType.OPPO;
        } catch (ClassNotFoundException e) {
            Log.d("AdTypeUtils", "do not use oppo ad sdk");
        }

        return AdSdkType.NONE;
    }

}
