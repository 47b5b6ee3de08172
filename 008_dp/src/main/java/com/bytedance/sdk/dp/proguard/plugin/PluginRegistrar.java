/*
 * Picks which ad SDK to hook into and registers the matching shared plugin listener with it. When
 * AdSdkUtils.isOppo() is true the bykv TTVfSdk path is used, otherwise TTAdSdk. On both paths the
 * delegate is set on the listener before registration, and false is returned when that SDK has no
 * manager yet.
 */
package com.bytedance.sdk.dp.proguard.plugin;

import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfSdk;
import com.bytedance.sdk.dp.utils.AdSdkUtils;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class PluginRegistrar {

    public static PluginRegistrar create() {
        return new PluginRegistrar();
    }

    public static boolean isSdkReady() {
        if (AdSdkUtils.isOppo()) {
            return TTVfSdk.getVfManager() != null;
        }
        return TTAdSdk.getAdManager() != null;
    }

    public boolean register(PluginDelegate listener) {
        if (AdSdkUtils.isOppo()) {
            return registerVfListener(listener);
        } else {
            return registerAdListener(listener);
        }
    }

    private boolean registerVfListener(PluginDelegate listener) {
        TTVfManager vfManager = TTVfSdk.getVfManager();
        if (vfManager != null) {
            // The delegate is set first so that callbacks arriving right after registration
            // already find it.
            VfPluginListener.instance.setDelegate(listener);
            vfManager.register(VfPluginListener.instance);
            return true;
        } else {
            return false;
        }
    }

    private boolean registerAdListener(PluginDelegate listener) {
        TTAdManager adManager = TTAdSdk.getAdManager();
        if (adManager != null) {
            AdPluginListener.instance.setDelegate(listener);
            adManager.register(AdPluginListener.instance);
            return true;
        } else {
            return false;
        }
    }
}
