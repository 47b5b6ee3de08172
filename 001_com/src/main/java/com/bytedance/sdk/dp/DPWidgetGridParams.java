/*
 * Options for the grid and double-column feed, set by chained setters on the object from obtain.
 * DynamicChecker.checkGrid later fills whichever of the three ad code ids are still empty from the
 * content config, choosing its keys by mCardStyle.
 */
package com.bytedance.sdk.dp;

/**
 * 宫格 / 双列信息流参数。cardStyle 1 为宫格，2 为双列。
 */
public final class DPWidgetGridParams {

    public String mScene;
    public IDPGridListener mListener;
    public IDPAdListener mAdListener;
    /**
     * Null until set. checkGrid replaces a null or empty value with the config's small_grid or
     * small_staggered_grid id when that id is non-empty.
     */
    public String mGridAdCodeId;
    public String mDrawAdCodeId;
    public String mDrawNativeAdCodeId;
    /**
     * 1 is the grid. 2 is the only value that makes checkGrid use the staggered-grid keys, so any
     * other value gets the grid keys.
     */
    public int mCardStyle = 1;
    public boolean mEnableRefresh = true;
    public float mReportTopPadding = 64;
    public boolean mDisableLuckView = false;

    private DPWidgetGridParams() {
    }

    public static DPWidgetGridParams obtain() {
        return new DPWidgetGridParams();
    }

    public DPWidgetGridParams scene(String value) {
        this.mScene = value;
        return this;
    }

    public DPWidgetGridParams listener(IDPGridListener value) {
        this.mListener = value;
        return this;
    }

    public DPWidgetGridParams adListener(IDPAdListener value) {
        this.mAdListener = value;
        return this;
    }

    public DPWidgetGridParams adGridCodeId(String value) {
        this.mGridAdCodeId = value;
        return this;
    }

    public DPWidgetGridParams adDrawCodeId(String value) {
        this.mDrawAdCodeId = value;
        return this;
    }

    public DPWidgetGridParams nativeAdDrawCodeId(String value) {
        this.mDrawNativeAdCodeId = value;
        return this;
    }

    public DPWidgetGridParams cardStyle(int value) {
        this.mCardStyle = value;
        return this;
    }

    public DPWidgetGridParams enableRefresh(boolean value) {
        this.mEnableRefresh = value;
        return this;
    }

    public DPWidgetGridParams reportTopPadding(float value) {
        this.mReportTopPadding = value;
        return this;
    }

    public DPWidgetGridParams setDisableLuckView(boolean value) {
        this.mDisableLuckView = value;
        return this;
    }
}
