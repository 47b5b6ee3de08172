/*
 * Holds the options for one video single card in public mutable fields, filled through chained
 * setters that each assign one field and return the same instance. Instances come only from
 * obtain(), because the constructor is private. Each starts with play, title and bottom info
 * hidden, a report top padding of 64, both cover sizes at -1 and position NULL. It is the
 * parameter type of the factory's loadVideoSingleCard and loadVideoSingleCard4News.
 */
package com.bytedance.sdk.dp;

import android.support.annotation.Nullable;

public final class DPWidgetVideoSingleCardParams {

    /**
     * Default copied into mReportTopPadding when an instance is created.
     */
    private static final float DEFAULT_REPORT_TOP_PADDING = 64;

    public String mVideoCardInnerAdCodeId;
    public String mVideoCardInnerNativeAdCodeId;
    /**
     * All three hide flags start true, so these parts stay hidden unless a hide setter or the
     * public field sets them to false.
     */
    public boolean mIsHidePlay = true;
    public boolean mIsHideTitle = true;
    public boolean mIsHideBottomInfo = true;
    public IDPVideoSingleCardListener mListener;
    public IDPAdListener mAdListener;
    public String mScene;
    public float mReportTopPadding = DEFAULT_REPORT_TOP_PADDING;
    public boolean mDisableLuckView = false;
    // 外部传入封面控件高度
    public float mCoverHeight = -1;
    public float mCoverWidth = -1;

    /**
     * Starts as DPComponentPosition.NULL rather than null. componentPosition() has no guard, so
     * passing null replaces this default with null.
     */
    public DPComponentPosition mComponentPosition = DPComponentPosition.NULL;

    /**
     * Each call builds a fresh object with its own defaults, so no settings are shared between
     * cards.
     */
    public static DPWidgetVideoSingleCardParams obtain() {
        return new DPWidgetVideoSingleCardParams();
    }

    private DPWidgetVideoSingleCardParams() {
    }

    @Deprecated
    public DPWidgetVideoSingleCardParams adVideoCardInnerCodeId(String id) {
        mVideoCardInnerAdCodeId = id;
        return this;
    }

    @Deprecated
    public DPWidgetVideoSingleCardParams nativeAdVideoCardInnerCodeId(String id) {
        mVideoCardInnerNativeAdCodeId = id;
        return this;
    }

    public DPWidgetVideoSingleCardParams hidePlay(boolean hide) {
        mIsHidePlay = hide;
        return this;
    }

    public DPWidgetVideoSingleCardParams hideTitle(boolean hide) {
        mIsHideTitle = hide;
        return this;
    }

    public DPWidgetVideoSingleCardParams hideBottomInfo(boolean hide) {
        mIsHideBottomInfo = hide;
        return this;
    }

    public DPWidgetVideoSingleCardParams componentPosition(DPComponentPosition position) {
        mComponentPosition = position;
        return this;
    }

    /**
     * Null is accepted and simply stored in the field.
     */
    public DPWidgetVideoSingleCardParams listener(@Nullable IDPVideoSingleCardListener listener) {
        mListener = listener;
        return this;
    }

    public DPWidgetVideoSingleCardParams adListener(@Nullable IDPAdListener listener) {
        mAdListener = listener;
        return this;
    }

    public DPWidgetVideoSingleCardParams scene(String scene) {
        mScene = scene;
        return this;
    }

    @Deprecated
    public DPWidgetVideoSingleCardParams reportTopPadding(float padding) {
        mReportTopPadding = padding;
        return this;
    }

    public DPWidgetVideoSingleCardParams coverHeight(float height) {
        mCoverHeight = height;
        return this;
    }

    public DPWidgetVideoSingleCardParams coverWidth(float width) {
        mCoverWidth = width;
        return this;
    }

    public DPWidgetVideoSingleCardParams setDisableLuckView(boolean disable) {
        mDisableLuckView = disable;
        return this;
    }

    @Override
    public String toString() {
        return "DPWidgetVideoSingleCardParams{" +
                "mVideoCardInnerAdCodeId='" + mVideoCardInnerAdCodeId + '\'' +
                ", mVideoCardInnerNativeAdCodeId='" + mVideoCardInnerNativeAdCodeId + '\'' +
                ", mIsHidePlay=" + mIsHidePlay +
                ", mIsHideTitle=" + mIsHideTitle +
                ", mIsHideBottomInfo=" + mIsHideBottomInfo +
                ", mListener=" + mListener +
                ", mAdListener=" + mAdListener +
                ", mScene='" + mScene + '\'' +
                '}';
    }
}
