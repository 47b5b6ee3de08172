/*
 * Returns a PluginRegistrar only when the selected SDK already has a manager, otherwise null.
 */
package com.bytedance.sdk.dp.proguard.plugin;

public class PluginRegistrarFactory {

    public static PluginRegistrar getRegistrar() {
        if (PluginRegistrar.isSdkReady()) {
            return PluginRegistrar.create();
        }
        return null;
    }

}
