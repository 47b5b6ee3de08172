package com.bytedance.sdk.dp;

import android.view.View;

import java.util.Map;

public abstract class IDPBaseListener {

    /**
     * 自定义附加页面
     *
     * @param type 附加类型，根据type创建自定义页面
     * @param map  上报字段
     * @return 自定义页面的view
     */
    public View onDPOtherView(DPSecondaryPageType type, Map<String, Object> map) {
        // The default null means no custom page is supplied for any type.
        return null;
    }

}
