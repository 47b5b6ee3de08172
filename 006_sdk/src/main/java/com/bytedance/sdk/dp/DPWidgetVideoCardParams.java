/*
 * Chained options for a video card widget: obtain() returns a new instance, and each setter writes
 * public fields and returns it. dislikeListener() is the one setter that fills two fields at once,
 * pairing an Activity with the IDislikeListener whose onSelected(String) receives the chosen
 * reason. The deprecated ad code ids and report padding are still stored when set. mCardHeight
 * stays -1 and mComponentPosition stays NULL unless changed.
 */
package com.bytedance.sdk.dp;

import android.app.Activity;
import android.support.annotation.Nullable;

public final class DPWidgetVideoCardParams {

    private DPWidgetVideoCardParams() {
    }

    public static DPWidgetVideoCardParams obtain() {
        return new DPWidgetVideoCardParams();
    }

    @Deprecated
    public DPWidgetVideoCardParams adVideoCardCodeId(String codeId) {
        this.mVideoCardAdCodeId = codeId;
        return this;
    }

    //竖向视频draw列表页的广告位id，已经废弃
    @Deprecated
    public DPWidgetVideoCardParams adVideoCardInnerCodeId(String codeId) {
        this.mVideoCardInnerAdCodeId = codeId;
        return this;
    }

    //竖向视频draw列表页原生自曝光广告位id，已经废弃
    @Deprecated
    public DPWidgetVideoCardParams nativeAdVideoCardInnerCodeId(String codeId) {
        this.mVideoCardInnerNativeAdCodeId = codeId;
        return this;
    }

    public DPWidgetVideoCardParams hideTitle(boolean hideTitle) {
        this.mIsHideTitle = hideTitle;
        return this;
    }

    public DPWidgetVideoCardParams listener(@Nullable IDPVideoCardListener listener) {
        this.mListener = listener;
        return this;
    }

    public DPWidgetVideoCardParams adListener(@Nullable IDPAdListener listener) {
        this.mAdListener = listener;
        return this;
    }

    /**
     * The Activity and the listener are always replaced together. Passing null for either one
     * clears that field.
     */
    public DPWidgetVideoCardParams dislikeListener(Activity activity, IDislikeListener listener) {
        this.mActivity = activity;
        this.mDislikeListener = listener;
        return this;
    }

    public DPWidgetVideoCardParams scene(String scene) {
        this.mScene = scene;
        return this;
    }

    @Deprecated
    public DPWidgetVideoCardParams reportTopPadding(float topPadding) {
        this.mReportTopPadding = topPadding;
        return this;
    }

    /**
     * Stored without a check; the field starts at -1 if this is never called.
     */
    public DPWidgetVideoCardParams cardHeight(int cardHeight) {
        this.mCardHeight = cardHeight;
        return this;
    }

    public DPWidgetVideoCardParams componentPosition(DPComponentPosition position) {
        this.mComponentPosition = position;
        return this;
    }

    public DPWidgetVideoCardParams setDisableLuckView(boolean disable) {
        this.mDisableLuckView = disable;
        return this;
    }

    public boolean mDisableLuckView = false;

    public String mVideoCardAdCodeId;
    public String mVideoCardInnerAdCodeId;//竖向视频draw列表页的广告位id
    public String mVideoCardInnerNativeAdCodeId;//竖向视频draw列表页原生自曝光广告位id
    public boolean mIsHideTitle = false;
    public IDPVideoCardListener mListener;
    public IDislikeListener mDislikeListener;
    public IDPAdListener mAdListener;
    public Activity mActivity;
    public String mScene;
    public DPComponentPosition mComponentPosition = DPComponentPosition.NULL;
    /**
     * Starts at -1. cardHeight() overwrites it with any int, including zero or negatives.
     */
    public int mCardHeight = -1;
    /**
     * 64 is the starting mReportTopPadding; reportTopPadding() replaces it.
     */
    private static final float DEFAULT_REPORT_TOP_PADDING = 64f;
    public float mReportTopPadding = DEFAULT_REPORT_TOP_PADDING;

    /**
     * Callback handed to dislikeListener(); onSelected receives the reason as a String.
     */
    public interface IDislikeListener {
        void onSelected(String reason);
    }

    @Override
    public String toString() {
        // Lists the ad ids, title flag, listeners, activity and scene. mCardHeight,
        // mComponentPosition, mDisableLuckView and mReportTopPadding are not included.
        return "DPWidgetVideoCardParams{" +
                "mVideoCardAdCodeId='" + mVideoCardAdCodeId + '\'' +
                ", mVideoCardInnerAdCodeId='" + mVideoCardInnerAdCodeId + '\'' +
                ", mVideoCardInnerNativeAdCodeId='" + mVideoCardInnerNativeAdCodeId + '\'' +
                ", mIsHideTitle=" + mIsHideTitle +
                ", mListener=" + mListener +
                ", mDislikeListener=" + mDislikeListener +
                ", mAdListener=" + mAdListener +
                ", mActivity=" + mActivity +
                ", mScene='" + mScene + '\'' +
                '}';
    }
}
