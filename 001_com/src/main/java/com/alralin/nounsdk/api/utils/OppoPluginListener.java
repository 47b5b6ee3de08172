package com.alralin.nounsdk.api.utils;

import android.content.res.Resources;
import android.os.Bundle;

import com.bykv.vk.openvk.TTPluginListener;

/**
 * Process-wide singleton registered on TTVfSdk; it forwards to the listener set last.
 */
public class OppoPluginListener implements TTPluginListener {
    public static final OppoPluginListener INSTANCE = new OppoPluginListener();

    private IPluginListener mPluginListener;

    public void setPluginListener(IPluginListener listener) {
        mPluginListener = listener;
    }

    @Override
    public void onPluginListener(int status, ClassLoader classLoader, Resources resources, Bundle bundle) {
        if (mPluginListener != null) {
            mPluginListener.onPluginListener(status, classLoader, resources, bundle);
        }
    }

    @Override
    public String packageName() {
        return mPluginListener != null ? mPluginListener.packageName() : null;
    }

    @Override
    public Bundle config() {
        return mPluginListener != null ? mPluginListener.config() : null;
    }
}
