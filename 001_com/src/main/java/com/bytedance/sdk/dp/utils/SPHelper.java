package com.bytedance.sdk.dp.utils;

/**
 * The preference store of the device ids (did, oaid, uuid).
 */
public class SPHelper {
    public static final String F_NAME_DEVICE = "dpsdk_device";

    public static SPUtils getDeviceSp() {
        return SPUtils.getInstance(F_NAME_DEVICE);
    }
}
