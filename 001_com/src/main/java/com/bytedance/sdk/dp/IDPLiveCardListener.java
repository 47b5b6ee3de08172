package com.bytedance.sdk.dp;

import java.util.Map;

/**
 * 直播卡片列表回调
 */
public abstract class IDPLiveCardListener extends IDPDrawListener {

    /**
     * 列表滚动到顶部
     */
    public void onDPLiveCardScrollTop(Map<String, Object> map) {
    }
}
