// Stand-in for the ad SDK's internals (outside service): device facts read from the platform.
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.provider.Settings;

import java.util.Locale;

public class DeviceInfo {
    private DeviceInfo() {
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
