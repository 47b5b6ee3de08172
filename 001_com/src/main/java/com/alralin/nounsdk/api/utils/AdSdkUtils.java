package com.alralin.nounsdk.api.utils;

/**
 * Which ad SDK the host ships, found by its entry class: the open one (TTAdSdk) or the oppo one
 * (TTVfSdk).
 */
public class AdSdkUtils {
    private static final String OPEN_SDK_CLASS = "com.bytedance.sdk.openadsdk.TTAdSdk";
    private static final String OPPO_SDK_CLASS = "com.bykv.vk.openvk.TTVfSdk";
    private static final String PLUGIN_LOADER_CLASS = "com.bytedance.pangle.Zeus";

    public static boolean isAdSdkExist() {
        return exists(OPEN_SDK_CLASS) || exists(OPPO_SDK_CLASS);
    }

    /** The oppo SDK is used only when the open one is absent. */
    public static boolean isOppo() {
        return !exists(OPEN_SDK_CLASS) && exists(OPPO_SDK_CLASS);
    }

    /** The ad SDK runs as a plug-in when the plug-in loader is shipped with it. */
    public static boolean isPluginSdk() {
        return isAdSdkExist() && exists(PLUGIN_LOADER_CLASS);
    }

    /** The version of the ad SDK in use; empty when none is shipped. */
    public static String getVersion() {
        try {
            if (isOppo()) {
                return com.bykv.vk.openvk.TTVfSdk.getVfManager().getSDKVersion();
            }
            if (exists(OPEN_SDK_CLASS)) {
                return com.bytedance.sdk.openadsdk.TTAdSdk.getAdManager().getSDKVersion();
            }
        } catch (Throwable e) {
            // no ad SDK
        }
        return "";
    }

    private static boolean exists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
