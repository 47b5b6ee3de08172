/*
 * A plain mutable record of ad settings: the partner, secureKey, app and site identifiers, plus
 * one code ID string per placement across the news feed, draw, grid, card, drama and live widgets.
 * All fields are public and start as null. AdCodeIdApplier and the AdConfigManager getters read
 * these fields directly. toString lists every field, secureKey included, under labels that differ
 * from the field names.
 */
package com.bytedance.sdk.dp.proguard.adconfig;

public class AdConfigModel {

    /**
     * These first four values are labelled with an "mInit" prefix in toString rather than with
     * their own names.
     */
    public String partner;
    public String secureKey;
    public String appId;
    public String siteId;
    /**
     * Regular news-feed IDs. applyNewsAdIds copies each one into the params only when it is
     * non-empty.
     */
    public String feedNewsListCodeId;
    public String feedRelatedCodeId;
    public String feedNewsFirstCodeId;
    public String feedNewsSecondCodeId;
    public String feedVideoFirstCodeId;
    public String feedVideoSecondCodeId;
    public String feedNewsDrawCodeId;
    public String feedNewsDrawNativeCodeId;
    //插屏广告
    public String feedNewsInterstitialCodeId;

    /**
     * Outer counterparts, read through the AdConfigManager getters. Each one replaces its regular
     * ID only for params with mIsOutside set, and only when both values are non-empty.
     * feedVideoFirstCodeId has no outer field.
     */
    public String feedNewsOuterListCodeId;
    public String feedNewsOuterFirstCodeId;
    public String feedNewsOuterSecondCodeId;
    public String feedOuterVideoSecondCodeId;
    public String feedOuterRelatedCodeId;
    public String feedNewsOuterDrawCodeId;
    public String feedNewsOuterDrawNativeCodeId;
    //外部插屏广告
    public String feedNewsOuterInterstitialCodeId;

    /**
     * The small-draw pair is used for every draw content type except drama-only. The native ID is
     * kept separate from the regular one.
     */
    public String smallDrawCodeId;
    public String smallDrawNativeCodeId;
    public String smallDrawInterstitialCodeId;
    public String smallDrawNoteCodeId;
    /**
     * The plain-grid IDs are applied when the grid card style is anything other than 2.
     */
    public String smallGridCodeId;
    public String smallGridDrawCodeId;
    public String smallGridDrawNativeCodeId;
    public String smallCardCodeId;
    /**
     * The video card and the single video card widgets share this draw pair for their inner slots.
     * Only the video card also takes smallCardCodeId.
     */
    public String smallCardDrawCodeId;
    public String smallCardDrawNativeCodeId;
    /**
     * The staggered-grid IDs replace the plain-grid ones when the grid card style equals 2.
     */
    public String smallStaggeredGridCodeId;
    public String smallStaggeredGridDrawCodeId;
    public String smallStaggeredGridDrawNativeCodeId;
    //插屏广告（半屏、全屏）
    public String smallDrawHalfScreenInterstitialCodeId;
    public String smallDrawFullScreenInterstitialCodeId;
    public String drawBannerCodeId;

    /**
     * The two rewarded IDs are exposed separately through getDramaRewardedAdCodeId and
     * getDramaRewardedAdCodeId2.
     */
    public String dramaRewardedAdCodeId;
    public String dramaRewardedAdCodeId2;
    /**
     * In the drama-only draw type, this one ID fills both the regular and the native ad slot.
     */
    public String drawAdCodeId;
    //直播卡片广告id
    public String liveCardAdCodeId;
    //直播预览 Draw 广告id
    public String livePreviewDrawAdCodeId;
    //直播预览 Draw 广告 Native 类型id
    public String livePreviewDrawNativeAdCodeId;

    @Override
    public String toString() {
        // The output starts with "DynamicModel" and prints m-prefixed names, so log searches must
        // use these labels rather than the class or field names.
        return "DynamicModel{" +
                "mInitPartner='" + partner + '\'' +
                ", mInitSecureKey='" + secureKey + '\'' +
                ", mInitAppId='" + appId + '\'' +
                ", mInitSiteId='" + siteId + '\'' +
                ", mFeedNewsListCodeId='" + feedNewsListCodeId + '\'' +
                ", mFeedRelatedCodeId='" + feedRelatedCodeId + '\'' +
                ", mFeedNewsFirstCodeId='" + feedNewsFirstCodeId + '\'' +
                ", mFeedNewsSecondCodeId='" + feedNewsSecondCodeId + '\'' +
                ", mFeedVideoFirstCodeId='" + feedVideoFirstCodeId + '\'' +
                ", mFeedVideoSecondCodeId='" + feedVideoSecondCodeId + '\'' +
                ", mFeedNewsDrawCodeId='" + feedNewsDrawCodeId + '\'' +
                ", mFeedNewsDrawNativeCodeId='" + feedNewsDrawNativeCodeId + '\'' +
                ", mFeedNewsInterstitialCodeId='" + feedNewsInterstitialCodeId + '\'' +
                ", mFeedNewsOuterListCodeId='" + feedNewsOuterListCodeId + '\'' +
                ", mFeedNewsOuterFirstCodeId='" + feedNewsOuterFirstCodeId + '\'' +
                ", mFeedNewsOuterSecondCodeId='" + feedNewsOuterSecondCodeId + '\'' +
                ", mFeedOuterVideoSecondCodeId='" + feedOuterVideoSecondCodeId + '\'' +
                ", mFeedOuterRelatedCodeId='" + feedOuterRelatedCodeId + '\'' +
                ", mFeedNewsOuterDrawCodeId='" + feedNewsOuterDrawCodeId + '\'' +
                ", mFeedNewsOuterDrawNativeCodeId='" + feedNewsOuterDrawNativeCodeId + '\'' +
                ", mFeedNewsOuterInterstitialCodeId='" + feedNewsOuterInterstitialCodeId + '\'' +
                ", mSmallDrawCodeId='" + smallDrawCodeId + '\'' +
                ", mSmallDrawNativeCodeId='" + smallDrawNativeCodeId + '\'' +
                ", mSmallDrawInterstitialCodeId='" + smallDrawInterstitialCodeId + '\'' +
                ", mSmallDrawNoteCodeId='" + smallDrawNoteCodeId + '\'' +
                ", mSmallGridCodeId='" + smallGridCodeId + '\'' +
                ", mSmallGridDrawCodeId='" + smallGridDrawCodeId + '\'' +
                ", mSmallGridDrawNativeCodeId='" + smallGridDrawNativeCodeId + '\'' +
                ", mSmallCardCodeId='" + smallCardCodeId + '\'' +
                ", mSmallCardDrawCodeId='" + smallCardDrawCodeId + '\'' +
                ", mSmallCardDrawNativeCodeId='" + smallCardDrawNativeCodeId + '\'' +
                ", mSmallStaggeredGridCodeId='" + smallStaggeredGridCodeId + '\'' +
                ", mSmallStaggeredGridDrawCodeId='" + smallStaggeredGridDrawCodeId + '\'' +
                ", mSmallStaggeredGridDrawNativeCodeId='" + smallStaggeredGridDrawNativeCodeId + '\'' +
                ", mSmallDrawHalfScreenInterstitialCodeId='" + smallDrawHalfScreenInterstitialCodeId + '\'' +
                ", mSmallDrawFullScreenInterstitialCodeId='" + smallDrawFullScreenInterstitialCodeId + '\'' +
                ", mDrawBannerCodeId='" + drawBannerCodeId + '\'' +
                ", mDramaRewardedAdCodeId='" + dramaRewardedAdCodeId + '\'' +
                ", mDramaRewardedAdCodeId2='" + dramaRewardedAdCodeId2 + '\'' +
                ", mLiveCardAdCodeId='" + liveCardAdCodeId + '\'' +
                ", mLivePreviewDrawAdCodeId='" + livePreviewDrawAdCodeId + '\'' +
                ", mLivePreviewDrawNativeAdCodeId='" + livePreviewDrawNativeAdCodeId + '\'' +
                '}';
    }
}
