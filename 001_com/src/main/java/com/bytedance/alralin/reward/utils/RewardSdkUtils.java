/*
 * Helpers that inspect the runtime setup. They tell whether the app's RecyclerView is the AndroidX
 * one, which plugin package name matches that, whether a NounSDK class is loadable, and whether a
 * debug setting in RedConfig forces plugin mode.
 */
package com.bytedance.alralin.reward.utils;

import android.support.v7.widget.RecyclerView;

import com.bytedance.alralin.reward.api.RedConfig;

import java.util.Map;

public class RewardSdkUtils {
    public static final String NOUNSDK_PLUGIN_ANDROIDX = "com.byted.nounsdkx";
    public static final String NOUNSDK_PLUGIN_SUPPORT = "com.byted.nounsdksp";

    public static boolean isAndroidX() {
        // The class name seen at runtime decides the answer, so a build where this reference
        // resolves under androidx takes the AndroidX branch.
        return RecyclerView.class.getName().contains("androidx");
    }

    public static String getNounPluginPackageName() {
        if (isAndroidX()) {
            return NOUNSDK_PLUGIN_ANDROIDX;
        }
        return NOUNSDK_PLUGIN_SUPPORT;
    }

    public static boolean isNounSdkContext() {
        boolean isNounSdkMode = true;
        try {
            Class.forName("com.alralin.nounsdk.api.NounSDK");
        } catch (ClassNotFoundException e) {
            isNounSdkMode = false;
        }
        return isNounSdkMode;
    }

    /**
     * Returns one of three values. The result is null when redConfig or its debug settings are
     * missing, or when the "noun_sdk_is_plugin" entry is absent or not a Boolean; otherwise it is
     * that Boolean. Callers must check for null before unboxing.
     */
    public static Boolean isNounSdkPluginMode(RedConfig redConfig) {
        Boolean result = null;

        if (redConfig == null) {
            return result;
        }

        Map<String, Object> debugSettings = redConfig.getDebugSettings();
        if (debugSettings != null) {
            Object nounSdkPlugin = debugSettings.get("noun_sdk_is_plugin");
            if (nounSdkPlugin instanceof Boolean) {
                result = (Boolean) nounSdkPlugin;
            }
        }
        return result;
    }
}
