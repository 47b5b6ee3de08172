// Stand-in for the ad SDK's internals (outside service): the app environment check, refreshed on update();
// status 0 until the first check, 1 after it.
package com.bytedance.sdk.openadsdk.util;

public class AppEnv {
    private static volatile long checkedAt;

    private AppEnv() {
    }

    public static void update() {
        checkedAt = System.currentTimeMillis();
    }

    public static int getStatus() {
        return checkedAt == 0 ? 0 : 1;
    }

    public static String getExtra() {
        return String.valueOf(checkedAt);
    }
}
