package com.bytedance.sdk.dp;

public final class DPWidgetInnerPushParams {

    private DPWidgetInnerPushParams() {
    }

    public static DPWidgetInnerPushParams obtain() {
        return new DPWidgetInnerPushParams();
    }
}
