/*
 * Parameters for the drama search widget; the constructor is private, so instances come from
 * obtain(), and each setter returns this for chaining. Fuzzy search is off by default, and the
 * detail config stays null unless detailConfig is called.
 */
package com.bytedance.sdk.dp;

import android.support.annotation.NonNull;

/**
 * 剧库的搜索页面
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class DPWidgetDramaSearchParams extends DPWidgetParam {
    public boolean isFuzzy = false;

    public DPDramaDetailConfig mDetailConfig;

    private DPWidgetDramaSearchParams() {
    }

    public static DPWidgetDramaSearchParams obtain() {
        return new DPWidgetDramaSearchParams();
    }

    /**
     * 设置是否模糊搜索
     *
     * @param fuzzy 是否模糊搜索
     * @return 当前参数，允许链式
     */
    public DPWidgetDramaSearchParams isFuzzy(boolean fuzzy) {
        isFuzzy = fuzzy;
        return this;
    }

    /**
     * 详情页配置，无需特殊配置可忽略
     *
     * @param config 详情页配置
     * @return 当前参数，允许链式
     */
    public DPWidgetDramaSearchParams detailConfig(@NonNull DPDramaDetailConfig config) {
        mDetailConfig = config;
        return this;
    }

}
