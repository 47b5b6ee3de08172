package com.bytedance.sdk.openadsdk.core.upload;

/**
 * Keeps the settings version StatsUploader reports after each answer (1 unless the answer's
 * signed headers name another).
 */
public final class StatusNotifier {
    private static volatile int version = -1;

    private StatusNotifier() {
    }

    public static void notifyVersion(int v) {
        version = v;
    }

    public static int getVersion() {
        return version;
    }
}
