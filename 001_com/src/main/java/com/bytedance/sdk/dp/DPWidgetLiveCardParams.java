package com.bytedance.sdk.dp;

public final class DPWidgetLiveCardParams {

    private DPWidgetLiveCardParams() {
    }

    public static DPWidgetLiveCardParams obtain() {
        return new DPWidgetLiveCardParams();
    }
}
