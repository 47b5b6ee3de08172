// Stand-in for the ad SDK, OPPO build (outside service): com.bykv.vk.openvk.TTVfSdk, the entry point.
package com.bykv.vk.openvk;

import android.os.Handler;
import android.os.Looper;

public final class TTVfSdk {
    public static final String SDK_VERSION = "5.3.0.6";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final StandInVf.Manager MANAGER = new StandInVf.Manager();

    private TTVfSdk() {
    }

    public static TTVfManager getVfManager() {
        return MANAGER;
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }
}
