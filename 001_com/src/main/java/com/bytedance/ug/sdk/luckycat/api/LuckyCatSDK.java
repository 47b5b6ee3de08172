/*
 * Holds the SDK version as static fields. The getters prefer the version reported by the
 * ILuckyCatService that ServiceManager returns and use the local fields only when no service is
 * found.
 */
package com.bytedance.ug.sdk.luckycat.api;

import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager;

public class LuckyCatSDK {
    /**
     * These fields are public and non-final, so they can be changed at run time, and the fallbacks
     * below return whatever value is current.
     */
    public static String VERSION_NAME = "1.1.8.4";
    public static String VERSION_NAME_SHORT = "1.1.8";
    public static int VERSION_CODE = 1184;

    private static ILuckyCatService luckyCatService() {
        return ServiceManager.getInstance().getService(ILuckyCatService.class);
    }


    public static String getPluginVersionName() {
        if (luckyCatService() != null) {
            return luckyCatService().getVersionName();
        }
        return VERSION_NAME;
    }

    public static String getPluginVersionNameShort() {
        if (luckyCatService() != null) {
            return luckyCatService().getVersionNameShort();
        }
        return VERSION_NAME_SHORT;
    }


    public static int getPluginVersionCode() {
        if (luckyCatService() != null) {
            return luckyCatService().getVersionCode();
        }
        return VERSION_CODE;
    }
}
