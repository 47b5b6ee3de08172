/*
 * Forwards each callback of the openadsdk TTPluginListener to the PluginHost set through
 * setDelegate(). PluginManager sets that host just before registering INSTANCE with the ad
 * manager.
 */
package com.alralin.nounsdk.proguard.plugin;

import android.content.res.Resources;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTPluginListener;

public class OpenAdPluginListener implements TTPluginListener {
    public static OpenAdPluginListener INSTANCE = new OpenAdPluginListener();

    /**
     * Every override dereferences this, so a callback that arrives before setDelegate() throws
     * NullPointerException.
     */
    private PluginHost delegate;

    public void setDelegate(PluginHost pluginHost) {
        this.delegate = pluginHost;
    }

    @Override
    public void onPluginListener(int status, ClassLoader classLoader, Resources resources, Bundle error) {
        delegate.onPluginListener(status, classLoader, resources, error);
    }

    @Override
    public String packageName() {
        return delegate.packageName();
    }

    @Override
    public Bundle config() {
        return delegate.config();
    }
}
