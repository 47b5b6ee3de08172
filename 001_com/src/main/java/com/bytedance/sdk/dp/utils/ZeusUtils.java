/*
 * Wraps Zeus plugin calls so that each runs only when AdSdkUtils.isPluginSdk() is true. Otherwise
 * it returns a fixed fallback: false for the installed and loaded checks, -1 for the version, and
 * null for the class loader and application; uninstall does nothing. getPluginVersion and
 * getPluginClassLoader also return -1 or null when Zeus.getPlugin finds no plugin.
 */
package com.bytedance.sdk.dp.utils;

import android.app.Application;
import android.support.annotation.Nullable;

import com.alralin.nounsdk.api.utils.AdSdkUtils;

import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.plugin.Plugin;

public class ZeusUtils {
    public static boolean isPluginInstalled(String name) {
        if (AdSdkUtils.isPluginSdk()) {
            return Zeus.isPluginInstalled(name);
        }
        return false;
    }

    public static boolean isPluginLoaded(String name) {
        if (AdSdkUtils.isPluginSdk()) {
            return Zeus.isPluginLoaded(name);
        }
        return false;
    }

    public static int getPluginVersion(String name) {
        if (AdSdkUtils.isPluginSdk()) {
            Plugin plugin = Zeus.getPlugin(name);
            if (plugin == null) return -1;
            return plugin.getVersion();
        }
        return -1;
    }

    @Nullable
    public static ClassLoader getPluginClassLoader(String name) {
        if (AdSdkUtils.isPluginSdk()) {
            Plugin plugin = Zeus.getPlugin(name);
            if (plugin == null) return null;
            return plugin.mClassLoader;
        }
        return null;
    }

    public static void unInstallPlugin(String name) {
        if (AdSdkUtils.isPluginSdk()) {
            Zeus.unInstallPlugin(name);
        }
    }

    @Nullable
    public static Application getAppApplication() {
        if (AdSdkUtils.isPluginSdk()) {
            return Zeus.getAppApplication();
        }
        return null;
    }
}
