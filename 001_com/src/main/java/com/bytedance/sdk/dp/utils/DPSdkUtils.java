package com.bytedance.sdk.dp.utils;

/**
 * Whether the SDK runs as a plug-in of the host's plug-in loader, and the plug-in's package.
 */
public final class DPSdkUtils {
    /** The package the SDK's plug-in is installed under. */
    public static final String PLUGIN_PACKAGE_NAME = "com.bytedance.sdk.dp.plugin";

    private DPSdkUtils() {
    }

    public static String getPluginPackageName() {
        return PLUGIN_PACKAGE_NAME;
    }

    /** True when the loader has the SDK's plug-in loaded (this code then runs from it). */
    public static boolean isRunningPlugin() {
        return ZeusUtils.isPluginLoaded(PLUGIN_PACKAGE_NAME);
    }
}
