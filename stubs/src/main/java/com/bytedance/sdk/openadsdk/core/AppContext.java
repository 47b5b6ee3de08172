// Stand-in for the ad SDK's internals (outside service): the SDK's context and its settings, which are
// the settings manager of the SDK's upload part.
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.upload.SettingsManager;

public class AppContext {
    private static SettingsManager settings;

    private AppContext() {
    }

    public static Context getContext() {
        return ContextHolder.getContext();
    }

    public static synchronized SettingsManager getSettings() {
        if (settings == null) {
            settings = new SettingsManager(getContext());
        }
        return settings;
    }
}
