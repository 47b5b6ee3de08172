/*
 * Callbacks the plugin listeners forward to: a package name, a config Bundle and each plugin
 * event.
 */
package com.bytedance.sdk.dp.proguard.plugin;

import android.content.res.Resources;
import android.os.Bundle;

public interface PluginDelegate {

    String getPackageName();

    Bundle getConfig();

    void dispatchPluginEvent(int eventType, ClassLoader classLoader, Resources resources,
            Bundle extras);
}
