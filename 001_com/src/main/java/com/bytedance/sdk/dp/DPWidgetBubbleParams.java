package com.bytedance.sdk.dp;

public final class DPWidgetBubbleParams {

    private DPWidgetBubbleParams() {
    }

    public static DPWidgetBubbleParams obtain() {
        return new DPWidgetBubbleParams();
    }
}
