package com.bytedance.sdk.dp;

public final class DPWidgetDramaHomeParams {

    private DPWidgetDramaHomeParams() {
    }

    public static DPWidgetDramaHomeParams obtain() {
        return new DPWidgetDramaHomeParams();
    }
}
