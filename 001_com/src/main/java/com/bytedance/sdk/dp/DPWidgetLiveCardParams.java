/*
 * Options for the live card list, set by chained setters on the object from obtain. Each setter
 * overwrites one public field and returns the same instance.
 */
package com.bytedance.sdk.dp;

/**
 * 直播卡片列表参数。
 */
public final class DPWidgetLiveCardParams {

    public String mScene;
    public IDPLiveCardListener mListener;
    public IDPAdListener mAdListener;
    /**
     * Null until set by liveCardCodeId; no default id is given here.
     */
    public String mLiveCardCodeId;
    public int mPadding = 0;
    /**
     * On by default; showRefreshAnim(false) turns it off.
     */
    public boolean mShowRefreshAnim = true;

    private DPWidgetLiveCardParams() {
    }

    public static DPWidgetLiveCardParams obtain() {
        return new DPWidgetLiveCardParams();
    }

    public DPWidgetLiveCardParams scene(String value) {
        this.mScene = value;
        return this;
    }

    public DPWidgetLiveCardParams listener(IDPLiveCardListener value) {
        this.mListener = value;
        return this;
    }

    public DPWidgetLiveCardParams adListener(IDPAdListener value) {
        this.mAdListener = value;
        return this;
    }

    public DPWidgetLiveCardParams liveCardCodeId(String value) {
        this.mLiveCardCodeId = value;
        return this;
    }

    public DPWidgetLiveCardParams padding(int value) {
        this.mPadding = value;
        return this;
    }

    public DPWidgetLiveCardParams showRefreshAnim(boolean value) {
        this.mShowRefreshAnim = value;
        return this;
    }
}
