/*
 * Holds no options yet; obtain only returns a new, empty instance.
 */
package com.bytedance.sdk.dp;

public final class DPWidgetDramaCardParams {

    private DPWidgetDramaCardParams() {
    }

    public static DPWidgetDramaCardParams obtain() {
        return new DPWidgetDramaCardParams();
    }
}
