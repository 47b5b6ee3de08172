/*
 * Registers a PluginHost with whichever ad SDK manager applies, choosing by the AdSdkUtil device
 * check. When the check is true it uses the TTVfSdk manager with VfPluginListener; otherwise it
 * uses the TTAdSdk manager with OpenAdPluginListener. Both paths give the host to the shared
 * listener first and then register that listener.
 */
package com.alralin.nounsdk.proguard.plugin;

import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfSdk;
import com.bytedance.alralin.reward.utils.AdSdkUtil;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class PluginManager {

    /**
     * Class initialisation creates the single instance on the first getInstance() call.
     */
    private static final class InstanceHolder {
        private static final PluginManager INSTANCE = new PluginManager();
    }

    public static PluginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static boolean isAdManagerAvailable() {
        if (AdSdkUtil.isOppo()) {
            return TTVfSdk.getVfManager() != null;
        }
        return TTAdSdk.getAdManager() != null;
    }

    /**
     * Returns false when the chosen manager is not available yet, and the listener's host is then
     * left unchanged.
     */
    public boolean register(PluginHost pluginHost) {
        if (AdSdkUtil.isOppo()) {
            return registerVf(pluginHost);
        }
        return registerAd(pluginHost);
    }

    private boolean registerVf(PluginHost pluginHost) {
        TTVfManager adManager = TTVfSdk.getVfManager();
        if (adManager != null) {
            // The host is set before register() so that callbacks arriving during or right after
            // registration find it.
            VfPluginListener.INSTANCE.setDelegate(pluginHost);
            adManager.register(VfPluginListener.INSTANCE);
            return true;
        }
        return false;
    }

    private boolean registerAd(PluginHost pluginHost) {
        TTAdManager adManager = TTAdSdk.getAdManager();
        if (adManager != null) {
            OpenAdPluginListener.INSTANCE.setDelegate(pluginHost);
            adManager.register(OpenAdPluginListener.INSTANCE);
            return true;
        }
        return false;
    }

    private PluginManager() {
    }
}
