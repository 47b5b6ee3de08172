// Stand-in for the plug-in loader Zeus (outside code). This program carries the plug-ins' code in
// the host itself, so a plug-in asked for counts as installed and loaded from the host's class
// loader until it is uninstalled.
package com.bytedance.pangle;

import android.app.Application;

import com.bytedance.pangle.plugin.Plugin;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class Zeus {
    private static final Set<String> UNINSTALLED = Collections.synchronizedSet(new HashSet<>());

    private Zeus() {
    }

    public static Application getAppApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static boolean isPluginInstalled(String packageName) {
        return packageName != null && !UNINSTALLED.contains(packageName);
    }

    public static boolean isPluginLoaded(String packageName) {
        return isPluginInstalled(packageName);
    }

    public static Plugin getPlugin(String packageName) {
        if (!isPluginInstalled(packageName)) {
            return null;
        }
        return new Plugin(packageName, Zeus.class.getClassLoader());
    }

    public static void unInstallPlugin(String packageName) {
        if (packageName != null) {
            UNINSTALLED.add(packageName);
        }
    }
}
