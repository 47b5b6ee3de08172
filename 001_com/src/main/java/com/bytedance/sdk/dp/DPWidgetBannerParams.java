package com.bytedance.sdk.dp;

public final class DPWidgetBannerParams {

    private DPWidgetBannerParams() {
    }

    public static DPWidgetBannerParams obtain() {
        return new DPWidgetBannerParams();
    }
}
