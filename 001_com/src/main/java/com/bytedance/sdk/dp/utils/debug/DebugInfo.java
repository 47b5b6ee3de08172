package com.bytedance.sdk.dp.utils.debug;

/**
 * What the debug tools (DPDebugTools) switched on, read by the SDK's own code.
 */
public class DebugInfo {

    public static class Bridge {
        private static volatile String sHost;

        /**
         * The API host the debug tools set, or null/empty for the default host.
         */
        public static String host() {
            return sHost;
        }

        public static void setHost(String host) {
            sHost = host;
        }
    }
}
