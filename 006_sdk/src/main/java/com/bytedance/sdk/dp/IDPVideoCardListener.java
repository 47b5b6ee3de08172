/*
 * Base class for video card callbacks whose hooks do nothing by default. getVideoCardDislikeView
 * returns null unless overridden, and onDPClientShow may receive a null map.
 */
package com.bytedance.sdk.dp;

import android.support.annotation.Nullable;

import java.util.Map;

/**
 * 视频卡片回调
 */
public abstract class IDPVideoCardListener extends IDPDrawListener {
    public void onDPItemClick(Map<String, Object> map) {
    }

    public void onDPLSwipeEnter() {
    }

    /**
     * 开始展现
     *
     * @param map 参考 {@link IDPDrawListener} 的上报字段
     */
    public void onDPClientShow(@Nullable Map<String, Object> map) {
    }

    /**
     * 自定义负反馈弹窗View,需实现DPVideoCardDislikeView接口
     */
    public DPVideoCardDislikeView getVideoCardDislikeView() {
        return null;
    }
}
