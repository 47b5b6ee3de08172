package com.bytedance.sdk.dp;

import android.support.annotation.Nullable;

public final class DPWidgetDramaHomeParams {
    /** How a drama tapped on the home page is opened (its enter delegate) and its free episodes. */
    public DPDramaDetailConfig mDetailConfig;

    private DPWidgetDramaHomeParams() {
    }

    public static DPWidgetDramaHomeParams obtain() {
        return new DPWidgetDramaHomeParams();
    }

    public DPWidgetDramaHomeParams detailConfig(@Nullable DPDramaDetailConfig config) {
        mDetailConfig = config;
        return this;
    }
}
