// Stand-in for the ad SDK's internals (outside service): an install id made once per process.
package com.bytedance.sdk.openadsdk.util;

import java.util.UUID;

public class DeviceIdUtils {
    private static final String ID = UUID.randomUUID().toString();

    private DeviceIdUtils() {
    }

    public static String getId() {
        return ID;
    }
}
