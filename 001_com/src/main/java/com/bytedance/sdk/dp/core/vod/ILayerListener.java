package com.bytedance.sdk.dp.core.vod;

import com.bytedance.sdk.dp.core.vod.layerevent.LayerEvent;

/**
 * The page's ear on the layers' events (e.g. 31/32 full screen on/off).
 */
public interface ILayerListener {
    void onLayerEvent(LayerEvent event);
}
