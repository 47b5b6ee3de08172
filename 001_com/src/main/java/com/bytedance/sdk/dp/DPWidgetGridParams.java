package com.bytedance.sdk.dp;

public final class DPWidgetGridParams {

    private DPWidgetGridParams() {
    }

    public static DPWidgetGridParams obtain() {
        return new DPWidgetGridParams();
    }
}
