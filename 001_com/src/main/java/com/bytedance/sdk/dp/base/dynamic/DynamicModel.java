/*
 * Holds a flat set of string settings in public, mutable fields and renders them all as one line
 * of text through toString. Callers read and write the fields directly. The class adds no
 * validation, defaults or locking, so each field stays null until some caller assigns it, and the
 * last write wins.
 */
package com.bytedance.sdk.dp.base.dynamic;

/**
 * Only the implicit no-argument constructor exists, and equals and hashCode are not overridden, so
 * two instances holding identical strings still compare unequal with equals.
 */
public class DynamicModel {

    /**
     * The four mInit fields come first in both the declarations and the printed text; nothing here
     * requires them to be set before the other fields.
     */
    public String mInitPartner;
    public String mInitSecureKey;
    public String mInitAppId;
    public String mInitSiteId;
    public String mFeedNewsListCodeId;
    public String mFeedRelatedCodeId;
    public String mFeedNewsFirstCodeId;
    public String mFeedNewsSecondCodeId;
    public String mFeedVideoFirstCodeId;
    public String mFeedVideoSecondCodeId;
    public String mFeedNewsDrawCodeId;
    public String mFeedNewsDrawNativeCodeId;
    public String mFeedNewsInterstitialCodeId;

    /**
     * This group has counterparts for most fields in the group above, but none for
     * mFeedVideoFirstCodeId, so it holds eight fields against that group's nine; each is assigned
     * independently of its counterpart.
     */
    public String mFeedNewsOuterListCodeId;
    public String mFeedNewsOuterFirstCodeId;
    public String mFeedNewsOuterSecondCodeId;
    public String mFeedOuterVideoSecondCodeId;
    public String mFeedOuterRelatedCodeId;
    public String mFeedNewsOuterDrawCodeId;
    public String mFeedNewsOuterDrawNativeCodeId;
    public String mFeedNewsOuterInterstitialCodeId;

    /**
     * The Small-prefixed fields are independent strings: setting mSmallDrawCodeId does not fill
     * the Grid, Card or StaggeredGrid variants, which each need their own assignment.
     */
    public String mSmallDrawCodeId;
    public String mSmallDrawNativeCodeId;
    public String mSmallDrawInterstitialCodeId;
    public String mSmallDrawNoteCodeId;

    public String mSmallGridCodeId;
    public String mSmallGridDrawCodeId;
    public String mSmallGridDrawNativeCodeId;

    public String mSmallCardCodeId;
    public String mSmallCardDrawCodeId;
    public String mSmallCardDrawNativeCodeId;

    public String mSmallStaggeredGridCodeId;
    public String mSmallStaggeredGridDrawCodeId;
    public String mSmallStaggeredGridDrawNativeCodeId;
    public String mSmallDrawHalfScreenInterstitialCodeId;
    public String mSmallDrawFullScreenInterstitialCodeId;
    public String mDrawBannerCodeId;
    /**
     * mDramaRewardedAdCodeId and mDramaRewardedAdCodeId2 are separate fields printed one after the
     * other; neither falls back to the other when null.
     */
    public String mDramaRewardedAdCodeId;
    public String mDramaRewardedAdCodeId2;
    public String mDramaDrawAdCodeId;
    public String mLiveCardAdCodeId;
    public String mLivePreviewDrawAdCodeId;
    public String mLivePreviewDrawNativeAdCodeId;

    /**
     * Lists every field in declaration order as name='value' pairs joined by ", " inside
     * DynamicModel{...}. An unset field prints as 'null', because string concatenation turns a
     * null reference into that text, as in mInitAppId='null'. A new field needs a matching line
     * here, or it silently drops out of the output.
     */
    @Override
    public String toString() {
        // The result is built in one expression on each call, so it reflects the field values at
        // that moment and nothing is cached between calls.
        return "DynamicModel{" +
                "mInitPartner='" + mInitPartner + '\'' +
                ", mInitSecureKey='" + mInitSecureKey + '\'' +
                ", mInitAppId='" + mInitAppId + '\'' +
                ", mInitSiteId='" + mInitSiteId + '\'' +
                ", mFeedNewsListCodeId='" + mFeedNewsListCodeId + '\'' +
                ", mFeedRelatedCodeId='" + mFeedRelatedCodeId + '\'' +
                ", mFeedNewsFirstCodeId='" + mFeedNewsFirstCodeId + '\'' +
                ", mFeedNewsSecondCodeId='" + mFeedNewsSecondCodeId + '\'' +
                ", mFeedVideoFirstCodeId='" + mFeedVideoFirstCodeId + '\'' +
                ", mFeedVideoSecondCodeId='" + mFeedVideoSecondCodeId + '\'' +
                ", mFeedNewsDrawCodeId='" + mFeedNewsDrawCodeId + '\'' +
                ", mFeedNewsDrawNativeCodeId='" + mFeedNewsDrawNativeCodeId + '\'' +
                ", mFeedNewsInterstitialCodeId='" + mFeedNewsInterstitialCodeId + '\'' +
                ", mFeedNewsOuterListCodeId='" + mFeedNewsOuterListCodeId + '\'' +
                ", mFeedNewsOuterFirstCodeId='" + mFeedNewsOuterFirstCodeId + '\'' +
                ", mFeedNewsOuterSecondCodeId='" + mFeedNewsOuterSecondCodeId + '\'' +
                ", mFeedOuterVideoSecondCodeId='" + mFeedOuterVideoSecondCodeId + '\'' +
                ", mFeedOuterRelatedCodeId='" + mFeedOuterRelatedCodeId + '\'' +
                ", mFeedNewsOuterDrawCodeId='" + mFeedNewsOuterDrawCodeId + '\'' +
                ", mFeedNewsOuterDrawNativeCodeId='" + mFeedNewsOuterDrawNativeCodeId + '\'' +
                ", mFeedNewsOuterInterstitialCodeId='" + mFeedNewsOuterInterstitialCodeId + '\'' +
                ", mSmallDrawCodeId='" + mSmallDrawCodeId + '\'' +
                ", mSmallDrawNativeCodeId='" + mSmallDrawNativeCodeId + '\'' +
                ", mSmallDrawInterstitialCodeId='" + mSmallDrawInterstitialCodeId + '\'' +
                ", mSmallDrawNoteCodeId='" + mSmallDrawNoteCodeId + '\'' +
                ", mSmallGridCodeId='" + mSmallGridCodeId + '\'' +
                ", mSmallGridDrawCodeId='" + mSmallGridDrawCodeId + '\'' +
                ", mSmallGridDrawNativeCodeId='" + mSmallGridDrawNativeCodeId + '\'' +
                ", mSmallCardCodeId='" + mSmallCardCodeId + '\'' +
                ", mSmallCardDrawCodeId='" + mSmallCardDrawCodeId + '\'' +
                ", mSmallCardDrawNativeCodeId='" + mSmallCardDrawNativeCodeId + '\'' +
                ", mSmallStaggeredGridCodeId='" + mSmallStaggeredGridCodeId + '\'' +
                ", mSmallStaggeredGridDrawCodeId='" + mSmallStaggeredGridDrawCodeId + '\'' +
                ", mSmallStaggeredGridDrawNativeCodeId='" + mSmallStaggeredGridDrawNativeCodeId + '\'' +
                ", mSmallDrawHalfScreenInterstitialCodeId='" + mSmallDrawHalfScreenInterstitialCodeId + '\'' +
                ", mSmallDrawFullScreenInterstitialCodeId='" + mSmallDrawFullScreenInterstitialCodeId + '\'' +
                ", mDrawBannerCodeId='" + mDrawBannerCodeId + '\'' +
                ", mDramaRewardedAdCodeId='" + mDramaRewardedAdCodeId + '\'' +
                ", mDramaRewardedAdCodeId2='" + mDramaRewardedAdCodeId2 + '\'' +
                ", mDramaDrawAdCodeId='" + mDramaDrawAdCodeId + '\'' +
                ", mLiveCardAdCodeId='" + mLiveCardAdCodeId + '\'' +
                ", mLivePreviewDrawAdCodeId='" + mLivePreviewDrawAdCodeId + '\'' +
                ", mLivePreviewDrawNativeAdCodeId='" + mLivePreviewDrawNativeAdCodeId + '\'' +
                '}';
    }
}
