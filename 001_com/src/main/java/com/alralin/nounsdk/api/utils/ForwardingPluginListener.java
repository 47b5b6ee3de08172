package com.alralin.nounsdk.api.utils;

import android.content.res.Resources;
import android.os.Bundle;

/**
 * The plug-in listener both ad SDK builds take: it forwards to the listener set last, and answers
 * null until one is set.
 */
abstract class ForwardingPluginListener {

    private IPluginListener mPluginListener;

    public void setPluginListener(IPluginListener listener) {
        mPluginListener = listener;
    }

    public void onPluginListener(int status, ClassLoader classLoader, Resources resources, Bundle bundle) {
        if (mPluginListener != null) {
            mPluginListener.onPluginListener(status, classLoader, resources, bundle);
        }
    }

    public String packageName() {
        return mPluginListener != null ? mPluginListener.packageName() : null;
    }

    public Bundle config() {
        return mPluginListener != null ? mPluginListener.config() : null;
    }
}
