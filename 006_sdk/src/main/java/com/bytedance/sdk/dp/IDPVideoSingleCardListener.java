package com.bytedance.sdk.dp;

import java.util.Map;

/**
 * 视频卡片回调
 */
public abstract class IDPVideoSingleCardListener extends IDPDrawListener {

    /**
     * 点击上报
     *
     * @param map 参考 {@link IDPDrawListener} 的上报字段
     */
    public void onDPClick(Map<String, Object> map) {
    }

    /**
     * 开始展现
     *
     * @param map 参考 {@link IDPDrawListener} 的上报字段
     */
    public void onDPClientShow(Map<String, Object> map) {
    }
}
