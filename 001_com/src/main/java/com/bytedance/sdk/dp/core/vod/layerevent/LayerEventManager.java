/*
 * Fans one event out to every registered layer, including the one that sent it, and then to the
 * page's listener; null events are dropped and a layer is registered once.
 */
package com.bytedance.sdk.dp.core.vod.layerevent;

import com.bytedance.sdk.dp.core.vod.ILayerListener;
import com.bytedance.sdk.dp.core.vod.IVideoLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a layer's event to every layer of the player view and to the page's listener.
 */
public class LayerEventManager {
    private final List<IVideoLayer> mLayers = new ArrayList<>();
    private ILayerListener mListener;

    public void addLayer(IVideoLayer layer) {
        if (layer != null && !mLayers.contains(layer)) {
            mLayers.add(layer);
        }
    }

    public void setListener(ILayerListener listener) {
        mListener = listener;
    }

    public void send(LayerEvent event) {
        if (event == null) {
            return;
        }
        // Iterates a copy so a layer added while handling an event does not disturb the loop.
        for (IVideoLayer layer : new ArrayList<>(mLayers)) {
            layer.onLayerEvent(event);
        }
        if (mListener != null) {
            mListener.onLayerEvent(event);
        }
    }
}
