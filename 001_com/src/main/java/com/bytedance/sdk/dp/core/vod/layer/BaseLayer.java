/*
 * Holds the video controller and layer event manager that every concrete layer uses. Both stay
 * null until attach is called, and subclasses read them from their player callbacks and click
 * handlers.
 */
package com.bytedance.sdk.dp.core.vod.layer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bytedance.sdk.dp.core.vod.IVideoController;
import com.bytedance.sdk.dp.core.vod.IVideoLayer;
import com.bytedance.sdk.dp.core.vod.layerevent.LayerEventManager;

/**
 * 层基类，用于关联 mVideoController 和 mEventManager
 */
abstract class BaseLayer extends RelativeLayout implements IVideoLayer {

    protected IVideoController mVideoController;
    protected LayerEventManager mEventManager;


    public BaseLayer(@NonNull Context context) {
        super(context);
    }

    public BaseLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Stores both references as given and replaces any earlier pair, so a second attach rebinds
     * the layer.
     */
    @Override
    public void attach(@NonNull IVideoController ctrl, @NonNull LayerEventManager layerEventMgr) {
        mVideoController = ctrl;
        mEventManager = layerEventMgr;
    }

}
