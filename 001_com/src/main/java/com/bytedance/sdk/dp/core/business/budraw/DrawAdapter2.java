package com.bytedance.sdk.dp.core.business.budraw;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.view.RecyclePagerAdapter;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.VideoM;

import java.util.Map;

/**
 * The pages of the draw feed: a video, a live room, an ad placed by the SDK (DrawAdModel, native
 * when it is a DrawAdNativeModel) or an ad the server mixed into the feed (a Feed of type ad).
 */
public class DrawAdapter2 extends RecyclePagerAdapter {
    static final int TYPE_VIDEO = 0;
    static final int TYPE_AD = 1;
    static final int TYPE_AD_NATIVE = 2;
    static final int TYPE_AD_MIX = 3;
    static final int TYPE_AD_NATIVE_MIX = 4;
    static final int TYPE_LIVE = 5;

    /**
     * What the pages ask of the draw page around them.
     */
    public interface OnClickDrawListener {
        Activity getActivity4Adapter();

        /** The index of the page on screen. */
        int getCurrentPosition();

        /** How many items the article tip counted (0 when none is shown). */
        int getArticleTipCount();

        RedStatusListener getRedStatusListener();

        /** "cache_video", "preload_video" or "online_video": how the video came to play. */
        String getVideoPlayType(Feed feed);

        String getCachePlayReason();

        /** The group id of the item the draw was opened from (0 when none). */
        long getRootGid();

        void onClickComment(View view, Feed feed);

        void onClickShare(View view, Feed feed);

        void onClickDrawMix(View view, Feed feed);

        void onPlayStart(Object model);

        void onRenderFirstFrame();

        /** The video ended; autoNext tells whether the page should move to the next one. */
        void onVideoCompletion(boolean autoNext);

        void onVideoModelExpired(VideoM videoM);

        void onAdShowDislike(boolean show);

        void onDrawLiveDislike();

        void onSurveyCommit();
    }

    private final int mFrom;
    private final int mMixFrom;
    private final OnClickDrawListener mListener;
    private final DPWidgetDrawParams mParams;
    private final int mVideoCardPos;
    private final String mThirdScene;
    private final String mCategory;
    private final AdKey mAdKey;
    private final AdKey mAdKeyInterstitialPost;
    private final Map<String, Object> mCommonParams;
    private final AdKey mAdKeyHalfScreenInterstitial;
    private final AdKey mAdKeyFullScreenInterstitial;
    private final String mFeatureValues;

    DrawAdapter2(int from, int mixFrom, OnClickDrawListener listener, DPWidgetDrawParams params, int videoCardPos,
                 String thirdScene, String category, AdKey adKey, AdKey adKeyInterstitialPost,
                 Map<String, Object> commonParams, AdKey adKeyHalfScreenInterstitial,
                 AdKey adKeyFullScreenInterstitial, String featureValues) {
        mFrom = from;
        mMixFrom = mixFrom;
        mListener = listener;
        mParams = params;
        mVideoCardPos = videoCardPos;
        mThirdScene = thirdScene;
        mCategory = category;
        mAdKey = adKey;
        mAdKeyInterstitialPost = adKeyInterstitialPost;
        mCommonParams = commonParams;
        mAdKeyHalfScreenInterstitial = adKeyHalfScreenInterstitial;
        mAdKeyFullScreenInterstitial = adKeyFullScreenInterstitial;
        mFeatureValues = featureValues;
    }

    @Override
    protected int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof DrawAdNativeModel) {
            return TYPE_AD_NATIVE;
        }
        if (item instanceof DrawAdModel) {
            return TYPE_AD;
        }
        if (item instanceof Feed) {
            Feed feed = (Feed) item;
            if (feed.isType4Live()) {
                return TYPE_LIVE;
            }
            if (feed.isType4Ad()) {
                return mParams != null && mParams.mNativeAdCodeId != null && !mParams.mNativeAdCodeId.isEmpty()
                        ? TYPE_AD_NATIVE_MIX : TYPE_AD_MIX;
            }
        }
        return TYPE_VIDEO;
    }

    @Override
    protected Holder onCreateHolder(int viewType) {
        switch (viewType) {
            case TYPE_AD:
                return new DrawHolderAd(mFrom, mAdKey, mListener, mParams);
            case TYPE_AD_NATIVE:
                return new DrawHolderAdNative(mFrom, mAdKey, mListener, mParams);
            case TYPE_AD_MIX:
                return new DrawHolderAdMix(mFrom, mAdKey, mListener, mParams);
            case TYPE_AD_NATIVE_MIX:
                return new DrawHolderAdNativeMix(mFrom, mAdKey, mListener, mParams);
            case TYPE_LIVE:
                return new DrawHolderLive(mFrom, mListener, mParams, mVideoCardPos, mThirdScene, mCategory, mCommonParams);
            default:
                return new DrawHolder(mFrom, mMixFrom, mListener, mParams, mVideoCardPos, mThirdScene, mCategory,
                        mAdKey, mAdKeyInterstitialPost, mCommonParams, mAdKeyHalfScreenInterstitial,
                        mAdKeyFullScreenInterstitial, mFeatureValues);
        }
    }

    /** The page holder at a position, as the draw page drives it (show, pause, stop ...). */
    HolderBase getHolderBase(int position) {
        Holder holder = getHolder(position);
        return holder instanceof HolderBase ? (HolderBase) holder : null;
    }
}
