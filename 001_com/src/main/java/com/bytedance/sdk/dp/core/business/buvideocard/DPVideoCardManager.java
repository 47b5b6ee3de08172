/*
 * Sets up a video card widget from its params: it picks a channel category, registers two ad
 * loaders and gives a new VideoCardPresenter the params, both ad keys and the category before
 * starting its load. load starts a fresh refresh with a presenter it does not keep. loadInternal
 * keeps its presenter in mPresenter and passes it preloaded feeds and a show listener. Each call
 * to either method overwrites the params, category and both ad keys.
 */
package com.bytedance.sdk.dp.core.business.buvideocard;

import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.budraw.DrawHolderAd;
import com.bytedance.sdk.dp.core.business.reporter.RVExposeReporter;
import com.bytedance.sdk.dp.core.util.CateHelper;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;

import java.util.List;

public final class DPVideoCardManager {

    /**
     * Card layout kinds, passed as videoCardType to the ad size helpers and to the presenter.
     */
    public static final int VIDEO_CARD_TYPE_14 = 1;
    public static final int VIDEO_CARD_TYPE_24 = 2;
    public static final int VIDEO_CARD_TYPE_CUSTOM = 3;
    public static final int VIDEO_CARD_TYPE_14_NEWS = 4;

    private DPWidgetVideoCardParams mWidgetParams;
    private String mCategory;
    private AdKey mAdKey;

    private VideoCardPresenter mPresenter;

    private AdKey mDrawMixAdKey;


    private DPVideoCardManager() {
    }

    public static DPVideoCardManager build() {
        return new DPVideoCardManager();
    }

    public void load(DPWidgetVideoCardParams params, IDPWidgetFactory.Callback callback, int videoCardType) {
        mWidgetParams = params;
        // Null params give an empty scene, and an empty lookup result falls back to the fixed
        // category below.
        mCategory = CateHelper.SVChannel(mWidgetParams == null ? "" : mWidgetParams.mScene);
        if (TextUtils.isEmpty(mCategory)) {
            mCategory = "open_sv_daoliu_card";
        }

        // Must run after mCategory is set, because both ad keys copy the category.
        loadAd(videoCardType);
        VideoCardPresenter presenter = new VideoCardPresenter();
        presenter.setWidgetParams(mWidgetParams);
        presenter.setAdKey(mAdKey, mDrawMixAdKey);
        presenter.setCategory(mCategory);
        presenter.loadRefresh(callback, videoCardType);
    }

    /**
     * Unlike load, the given category is used as is, with no default.
     */
    public void loadInternal(String category, DPWidgetVideoCardParams params, IDPWidgetFactory.Callback callback,
                             List<Feed> feeds, int videoCardType, RVExposeReporter.IClientShowListener showListener) {
        mWidgetParams = params;
        mCategory = category;

        loadAd(videoCardType);
        mPresenter = new VideoCardPresenter();
        mPresenter.setWidgetParams(mWidgetParams);
        mPresenter.setAdKey(mAdKey, mDrawMixAdKey);
        mPresenter.setCategory(mCategory);
        mPresenter.loadInternal(feeds, callback, videoCardType, showListener);
    }


    private void loadAd(int videoCardType) {
        String adCodeId = mWidgetParams == null ? "" : mWidgetParams.mVideoCardAdCodeId;
        // Main card ad key, sized from the card type and mCardHeight; null params give width and
        // height inputs of 0 and a paramsCode of 0.
        mAdKey = AdKey.obtain(mWidgetParams == null ? "" : mWidgetParams.mScene)
                .codeId(adCodeId)
                .commonParams(null)
                .category(mCategory)
                .paramsCode(mWidgetParams == null ? 0 : mWidgetParams.hashCode())
                .width(VideoCardItemAdView.getAdWidth(videoCardType, mWidgetParams == null ? 0 : mWidgetParams.mCardHeight))
                .height(VideoCardItemAdView.getAdHeight(videoCardType, mWidgetParams == null ? 0 : mWidgetParams.mCardHeight));
        AdManager.inst()
                .buildAdLoader(2, mAdKey, mWidgetParams == null ? null : mWidgetParams.mAdListener);
        AdManager.inst()
                .hasAd(mAdKey, 0);

        buildDrawMixLoader();
    }

    private void buildDrawMixLoader() {
        String mixCodeId = mWidgetParams == null ? "" : mWidgetParams.mVideoCardInnerAdCodeId;
        String nativeCodeId = mWidgetParams == null ? "" : mWidgetParams.mVideoCardInnerNativeAdCodeId;
        // With only a mix id "A", the key uses "A" and ad type 1; with mix "A" and native "B", it
        // uses "B" and type 4.
        int adType = 1;
        // when both code ids are set, the native ad code id is used instead
        if (!TextUtils.isEmpty(mixCodeId) && !TextUtils.isEmpty(nativeCodeId)) {
            mixCodeId = nativeCodeId;
            adType = 4;
        }
        // Sized to the full screen width in dp and to the draw ad height.
        mDrawMixAdKey = AdKey.obtain(mWidgetParams == null ? "" : mWidgetParams.mScene)
                .codeId(mixCodeId)
                .commonParams(null)
                .paramsCode(mWidgetParams == null ? 0 : mWidgetParams.hashCode())
                .category(mCategory)
                .width(UIUtil.px2dp(UIUtil.getScreenWidth(InnerManager.getContext())))
                .height(DrawHolderAd.getAdHeight(0));
        // The loader gets the same listener as the main card loader, or null when there are no
        // params.
        AdManager.inst()
                .buildMixAdLoader(adType, mDrawMixAdKey, mWidgetParams == null ? null : mWidgetParams.mAdListener);
    }
}
