package com.bytedance.sdk.dp;

import java.util.Map;

/**
 * 宫格（双列）信息流回调
 */
public abstract class IDPGridListener extends IDPDrawListener {

    /**
     * 列表首次展示
     */
    public void onDPClientShow(Map<String, Object> map) {
    }

    /**
     * 点击宫格内容
     */
    public void onDPGridItemClick(Map<String, Object> map) {
    }
}
