/*
 * Holds the options for a universal widget as chained setters over public fields. obtain() gives a
 * fresh instance with mArticleLevel LEVEL_1 and mComponentPosition NULL, and the listeners and
 * scene stay null until set.
 */
package com.bytedance.sdk.dp;

import android.support.annotation.Nullable;

public final class DPWidgetUniversalParams {

    private DPWidgetUniversalParams() {
    }

    public static DPWidgetUniversalParams obtain() {
        return new DPWidgetUniversalParams();
    }

    public DPWidgetUniversalParams articleLevel(DPArticleLevel level) {
        this.mArticleLevel = level;
        return this;
    }

    /**
     * 组件位置
     */
    public DPWidgetUniversalParams componentPosition(DPComponentPosition position) {
        this.mComponentPosition = position;
        return this;
    }

    public DPWidgetUniversalParams listener(@Nullable IDPNewsListener listener) {
        this.mListener = listener;
        return this;
    }

    public DPWidgetUniversalParams adListener(@Nullable IDPAdListener listener) {
        this.mAdListener = listener;
        return this;
    }

    public DPWidgetUniversalParams scene(String scene) {
        this.mScene = scene;
        return this;
    }

    public DPWidgetUniversalParams setDisableLuckView(boolean disable) {
        this.mDisableLuckView = disable;
        return this;
    }

    public boolean mDisableLuckView = false;

    public DPArticleLevel mArticleLevel = DPArticleLevel.LEVEL_1;
    /**
     * DPComponentPosition.NULL is an enum constant, so this field is non-null by default. Passing
     * null to componentPosition() would replace it with a real null.
     */
    public DPComponentPosition mComponentPosition = DPComponentPosition.NULL;
    public IDPNewsListener mListener;
    public IDPAdListener mAdListener;
    public String mScene;
}
