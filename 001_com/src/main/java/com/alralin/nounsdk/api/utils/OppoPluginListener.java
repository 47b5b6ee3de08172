package com.alralin.nounsdk.api.utils;

import com.bykv.vk.openvk.TTPluginListener;

/**
 * Process-wide singleton registered on TTVfSdk; it forwards to the listener set last.
 */
public class OppoPluginListener extends ForwardingPluginListener implements TTPluginListener {
    public static final OppoPluginListener INSTANCE = new OppoPluginListener();
}
