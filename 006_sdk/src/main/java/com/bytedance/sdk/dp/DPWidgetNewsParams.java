/*
 * Collects the options for a news list widget as a mutable builder. obtain() returns a fresh
 * instance with every field at its declared default. Each chained setter writes one public field
 * and returns the same object, so calls can be strung together in any order; if a setter is called
 * twice, the last call wins. Nothing is validated or copied, and the consuming code reads the
 * public fields directly, so setting a field by hand has the same effect as calling its setter.
 * toString() renders a subset of the fields for logging.
 */
package com.bytedance.sdk.dp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public final class DPWidgetNewsParams {

    /**
     * Private, so instances come through obtain(). The field initializers run here, so a new
     * object starts with mChannelCategory "__all__", mAllowDetailScreenOn and mShowRefreshAnim
     * true, mReportTopPadding 64 and the other flags false.
     */
    private DPWidgetNewsParams() {
    }

    public static DPWidgetNewsParams obtain() {
        return new DPWidgetNewsParams();
    }

    /**
     * Each of the nine deprecated ad code id setters stores its string unchanged in its own field.
     * Null or empty values are accepted and simply stored.
     */
    @Deprecated
    public DPWidgetNewsParams adNewsListCodeId(String codeId) {
        this.mNewsListAdCodeId = codeId;
        return this;
    }

    @Deprecated
    public DPWidgetNewsParams adNewsFirstCodeId(String codeId) {
        this.mNewsFirstAdCodeId = codeId;
        return this;
    }

    @Deprecated
    public DPWidgetNewsParams adNewsSecondCodeId(String codeId) {
        this.mNewsSecondAdCodeId = codeId;
        return this;
    }

    @Deprecated
    public DPWidgetNewsParams adVideoFirstCodeId(String codeId) {
        this.mVideoFirstAdCodeId = codeId;
        return this;
    }

    @Deprecated
    public DPWidgetNewsParams adVideoSecondCodeId(String codeId) {
        this.mVideoSecondAdCodeId = codeId;
        return this;
    }

    @Deprecated
    public DPWidgetNewsParams adRelatedCodeId(String codeId) {
        this.mRelatedAdCodeId = codeId;
        return this;
    }

    @Deprecated
    public DPWidgetNewsParams adNewsDrawCodeId(String codeId) {
        this.mNewsDrawAdCodeId = codeId;
        return this;
    }

    @Deprecated
    public DPWidgetNewsParams adNewsDrawNativeCodeId(String codeId) {
        this.mNewsDrawNativeAdCodeId = codeId;
        return this;
    }

    @Deprecated
    public DPWidgetNewsParams adNewsInterstitialAdCodeId(String codeId) {
        this.mNewsInterstitialAdCodeId = codeId;
        return this;
    }

    public DPWidgetNewsParams pushGroupId(@NonNull String groupId) {
        this.mPushGroupId = groupId;
        return this;
    }

    public DPWidgetNewsParams listener(@Nullable IDPNewsListener listener) {
        this.mListener = listener;
        return this;
    }

    public DPWidgetNewsParams adListener(@Nullable IDPAdListener listener) {
        this.mAdListener = listener;
        return this;
    }

    public DPWidgetNewsParams allowDetailScreenOn(boolean allow) {
        this.mAllowDetailScreenOn = allow;
        return this;
    }

    public DPWidgetNewsParams allowDetailShowLock(boolean allow) {
        this.mAllowDetailShowLock = allow;
        return this;
    }

    public DPWidgetNewsParams showRefreshAnim(boolean show) {
        this.mShowRefreshAnim = show;
        return this;
    }

    /**
     * Stored as given with no range check; the field stays 0 unless this is called.
     */
    public DPWidgetNewsParams offscreenPageLimit(int count) {
        this.mOffscreenPageLimit = count;
        return this;
    }

    public DPWidgetNewsParams channelCategory(String channelCategory) {
        this.mChannelCategory = channelCategory;
        return this;
    }

    public DPWidgetNewsParams padding(int padding) {
        this.mPadding = padding;
        return this;
    }

    public DPWidgetNewsParams scene(String scene) {
        this.mScene = scene;
        return this;
    }

    public DPWidgetNewsParams setDisableLuckView(boolean disable) {
        this.mDisableLuckView = disable;
        return this;
    }

    /**
     * Deprecated but still stored. If it is never called, the value stays at
     * DEFAULT_REPORT_TOP_PADDING, which is 64.
     */
    @Deprecated
    public DPWidgetNewsParams reportTopPadding(float topPadding) {
        this.mReportTopPadding = topPadding;
        return this;
    }

    public DPWidgetNewsParams outside(boolean isOutside) {
        this.mIsOutside = isOutside;
        return this;
    }

    public DPWidgetNewsParams videoJumpDraw(boolean videoJumpDraw) {
        this.mVideoJumpDraw = videoJumpDraw;
        return this;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list are visible through
     * mBannerDatas.
     */
    public DPWidgetNewsParams bannerDatas(List<IDPNativeData> bannerDatas) {
        this.mBannerDatas = bannerDatas;
        return this;
    }

    public DPWidgetNewsParams roundCornerStyle(boolean roundCornerStyle) {
        this.mRoundCornerStyle = roundCornerStyle;
        return this;
    }

    public DPWidgetNewsParams interceptEvent(boolean interceptEvent) {
        this.mInterceptEvent = interceptEvent;
        return this;
    }

    public DPWidgetNewsParams bannerFromGroupId(long groupId) {
        this.mBannerFromGroupId = groupId;
        return this;
    }

    public DPWidgetNewsParams fromShare(boolean fromShare) {
        this.mFromShare = fromShare;
        return this;
    }

    public boolean mDisableLuckView = false;

    /**
     * Rounded cards with margins around each news item.
     */
    public boolean mRoundCornerStyle = false;

    /**
     * The news list takes the touch events itself instead of letting its parent intercept them.
     */
    public boolean mInterceptEvent = false;

    /**
     * The group whose banner the list was opened from; 0 for none.
     */
    public long mBannerFromGroupId = 0;
    public List<IDPNativeData> mBannerDatas = null;
    public String mNewsListAdCodeId;
    public String mNewsFirstAdCodeId;
    public String mNewsSecondAdCodeId;
    public String mVideoFirstAdCodeId;
    public String mVideoSecondAdCodeId;
    public String mRelatedAdCodeId;
    public String mNewsDrawAdCodeId;//原生draw视频列表的广告位id
    public String mNewsDrawNativeAdCodeId;//原生draw自渲染Ad
    public String mNewsInterstitialAdCodeId;

    public String mPushGroupId;
    public boolean mAllowDetailScreenOn = true;
    public boolean mAllowDetailShowLock = false;
    public boolean mShowRefreshAnim = true;
    /**
     * Defaults to 0, since it has no initializer.
     */
    public int mOffscreenPageLimit;
    /**
     * Used when channelCategory() is never called. Passing null replaces it with null rather than
     * restoring this default.
     */
    public String mChannelCategory = "__all__";
    public int mPadding = 0;
    public String mScene;
    public boolean mIsOutside = false;
    public boolean mVideoJumpDraw = false;

    /**
     * Both listeners are nullable per their setters and remain null unless set.
     */
    public IDPNewsListener mListener;
    public IDPAdListener mAdListener;
    /**
     * Starting value for mReportTopPadding, kept private to this class.
     */
    private static final float DEFAULT_REPORT_TOP_PADDING = 64f;
    public float mReportTopPadding = DEFAULT_REPORT_TOP_PADDING;

    public boolean mFromShare = false;

    @Override
    public String toString() {
        // Built by plain concatenation, so null fields print as "null". It covers the ad ids,
        // display flags, listeners, mDisableLuckView and mFromShare. It leaves out
        // mRoundCornerStyle, mInterceptEvent, mBannerFromGroupId, mBannerDatas, mIsOutside,
        // mVideoJumpDraw and mReportTopPadding.
        return "DPWidgetNewsParams{" +
                "mNewsListAdCodeId='" + mNewsListAdCodeId + '\'' +
                ", mNewsFirstAdCodeId='" + mNewsFirstAdCodeId + '\'' +
                ", mNewsSecondAdCodeId='" + mNewsSecondAdCodeId + '\'' +
                ", mVideoFirstAdCodeId='" + mVideoFirstAdCodeId + '\'' +
                ", mVideoSecondAdCodeId='" + mVideoSecondAdCodeId + '\'' +
                ", mRelatedAdCodeId='" + mRelatedAdCodeId + '\'' +
                ", mNewsDrawAdCodeId='" + mNewsDrawAdCodeId + '\'' +
                ", mNewsDrawNativeAdCodeId='" + mNewsDrawNativeAdCodeId + '\'' +
                ", mNewsInterstitialAdCodeId='" + mNewsInterstitialAdCodeId + '\'' +
                ", mPushGroupId='" + mPushGroupId + '\'' +
                ", mAllowDetailScreenOn=" + mAllowDetailScreenOn +
                ", mAllowDetailShowLock=" + mAllowDetailShowLock +
                ", mShowRefreshAnim=" + mShowRefreshAnim +
                ", mOffscreenPageLimit=" + mOffscreenPageLimit +
                ", mChannelCategory='" + mChannelCategory + '\'' +
                ", mPadding=" + mPadding +
                ", mScene='" + mScene + '\'' +
                ", mListener=" + mListener +
                ", mAdListener=" + mAdListener +
                ", mDisableLuckView = " + mDisableLuckView +
                ", mFromShare = " + mFromShare +
                '}';
    }
}
