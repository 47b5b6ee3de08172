package com.bytedance.sdk.dp.core.vod;

import android.support.annotation.NonNull;
import android.view.View;

import com.bytedance.sdk.dp.core.vod.layerevent.LayerEvent;
import com.bytedance.sdk.dp.core.vod.layerevent.LayerEventManager;

/**
 * A layer over the video (controls, progress, error, gestures): it hears the play events and the
 * other layers' events, and drives the player through the controller.
 */
public interface IVideoLayer extends IVideoListener {

    void attach(@NonNull IVideoController controller, @NonNull LayerEventManager eventManager);

    View getView();

    void onLayerEvent(LayerEvent event);
}
