// Stand-in for the ad SDK, OPPO build (outside service): com.bykv.vk.openvk.TTVfSdk, the entry point.
package com.bykv.vk.openvk;

public final class TTVfSdk {
    public static final String SDK_VERSION = "5.3.0.6";

    private static final StandInVf.Manager MANAGER = new StandInVf.Manager();

    private TTVfSdk() {
    }

    public static TTVfManager getVfManager() {
        return MANAGER;
    }
}
