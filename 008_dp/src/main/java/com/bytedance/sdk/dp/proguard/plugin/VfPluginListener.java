/*
 * The same forwarding adapter as AdPluginListener, but for the bykv TTPluginListener used on the
 * isOppo path. PluginRegistrar sets the delegate on its shared instance and registers it.
 */
package com.bytedance.sdk.dp.proguard.plugin;

import android.content.res.Resources;
import android.os.Bundle;

import com.bykv.vk.openvk.TTPluginListener;

public class VfPluginListener implements TTPluginListener {

    public static VfPluginListener instance = new VfPluginListener();

    private PluginDelegate delegate;

    public void setDelegate(PluginDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onPluginListener(int eventType, ClassLoader dpPluginClassLoader,
            Resources dpPluginResource,
            Bundle extras) {
        // There is no null check on delegate, so setDelegate must come before any callback.
        delegate.dispatchPluginEvent(eventType, dpPluginClassLoader, dpPluginResource, extras);
    }

    @Override
    public String packageName() {
        return delegate.getPackageName();
    }

    @Override
    public Bundle config() {
        return delegate.getConfig();
    }
}
