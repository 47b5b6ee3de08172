package com.bytedance.sdk.dp;

import java.util.Map;

/**
 * 轻互动支持的回调方法
 */
public abstract class IDPBannerListener extends IDPDrawListener {
    /**
     * 开始展现
     *
     * @param map 参考 {@link IDPDrawListener} 的上报字段
     */
    public void onDPClientShow(Map<String, Object> map) {
    }

    /**
     * 点击
     *
     * @param map 参考 {@link IDPDrawListener} 的上报字段
     */
    public void onDPClick(Map<String, Object> map) {
    }
}
