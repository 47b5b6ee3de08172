// Stand-in for the ad SDK's internals (outside service): whether the host runs the SDK in several processes.
package com.bytedance.sdk.openadsdk.multipro;

public class MultiProcessConfig {
    private static volatile boolean enabled;

    private MultiProcessConfig() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
