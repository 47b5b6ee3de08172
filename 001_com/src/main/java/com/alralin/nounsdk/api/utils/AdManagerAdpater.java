/*
 * Hides the choice between the oppo and open ad SDK variants that AdSdkUtils detects. check
 * reports whether the detected variant's manager can be obtained. register hands an
 * IPluginListener to that variant's singleton adapter and registers the adapter with the manager.
 * getInstance builds a new object on every call, so the registration state lives in those adapter
 * singletons, not here.
 */
package com.alralin.nounsdk.api.utils;

import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfSdk;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class AdManagerAdpater {
    public static AdManagerAdpater getInstance() {
        return new AdManagerAdpater();
    }

    //检查AdSdk是否存在且可以被使用（oppo或者open）
    public static boolean check() {
        if (!AdSdkUtils.isAdSdkExist()) {
            return false;
        }
        if (AdSdkUtils.isOppo()) {
            return TTVfSdk.getVfManager() != null;
        }
        return TTAdSdk.getAdManager() != null;
    }

    //注册Plugin信息
    public boolean register(IPluginListener listener) {
        // Returns false without registering anything when AdSdkUtils does not report a plugin SDK.
        if (AdSdkUtils.isPluginSdk()) {
            if (AdSdkUtils.isOppo()) {
                return registerOppo(listener);
            } else {
                return registerOpen(listener);
            }
        }
        return false;
    }


    private boolean registerOppo(IPluginListener listener) {
        TTVfManager manager = TTVfSdk.getVfManager();
        // Returns false and leaves the adapter's listener untouched when the manager is null.
        if (null != manager) {
            OppoPluginListener.INSTANCE.setPluginListener(listener);
            manager.register(OppoPluginListener.INSTANCE);
            return true;
        }
        return false;
    }

    private boolean registerOpen(IPluginListener listener) {
        TTAdManager manager = TTAdSdk.getAdManager();
        if (null != manager) {
            OpenPluginListener.INSTANCE.setPluginListener(listener);
            manager.register(OpenPluginListener.INSTANCE);
            return true;
        }
        return false;
    }

}
