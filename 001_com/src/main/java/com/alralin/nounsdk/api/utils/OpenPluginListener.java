package com.alralin.nounsdk.api.utils;

import com.bytedance.sdk.openadsdk.TTPluginListener;

/**
 * Process-wide singleton registered on TTAdSdk; it forwards to the listener set last.
 */
public class OpenPluginListener extends ForwardingPluginListener implements TTPluginListener {
    public static final OpenPluginListener INSTANCE = new OpenPluginListener();
}
