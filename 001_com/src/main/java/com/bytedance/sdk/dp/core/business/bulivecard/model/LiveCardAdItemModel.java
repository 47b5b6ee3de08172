/*
 * Shows one ad card in a live-card list. On bind, it reuses the ad this item already holds or the
 * one cached under it. Otherwise it asks the ad manager for a mixed ad built from the feed's ad
 * meta, and fills the card once the first result arrives. Filling moves the ad's view into the
 * rounded container and attaches video and dislike listeners. Video events are logged and, when a
 * host listener is registered for the key's params code, passed on with a map built from the key,
 * the ad, durations and the ad's media extras. Unbind clears only the held ad, so a later bind
 * gets it back from the cache.
 */
package com.bytedance.sdk.dp.core.business.bulivecard.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdLog;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.ad.LoaderAbs;
import com.bytedance.sdk.dp.core.business.ad.LoaderModel;
import com.bytedance.sdk.dp.core.business.bulivecard.LiveItemListener;
import com.bytedance.sdk.dp.core.business.view.DPCornerFrameLayout;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.core.util.AdVideoCallbackUtil;
import com.bytedance.sdk.dp.core.util.LRUCache;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveCardAdItemModel extends ItemView<Feed> {

    private static final String TAG = "LiveCardAdItemModel";

    private IDPAd mExpressAd;
    private DPCornerFrameLayout mAdLayout;
    /**
     * Keyed by this model object, so the ad outlives unbind; the cache is supplied by the caller
     * and may hold entries for other items too.
     */
    private LRUCache<LiveCardAdItemModel, IDPAd> mAdCache;
    /**
     * May be null, in which case the video callbacks log but never reach the host listener.
     */
    private AdKey mAdKey;
    private DPWidgetLiveCardParams mParams;
    private LiveItemListener mLiveItemListener;


    public LiveCardAdItemModel(Feed feed, DPWidgetLiveCardParams params, AdKey adKey, LRUCache<LiveCardAdItemModel, IDPAd> adCache, LiveItemListener listener) {
        super(feed);
        mParams = params;
        mAdKey = adKey;
        mAdCache = adCache;
        mLiveItemListener = listener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ttdp_item_live_card_ad;
    }

    @Override
    public void bind(CommonViewHolder holder) {

        mAdLayout = (DPCornerFrameLayout) holder.getView(R.id.ttdp_live_card_item_ad_card);
        mAdLayout.setRadius(UIUtil.dp2px(2));

        // The field is null after unbind, so a rebind first tries the cache before starting a new
        // load.
        if (mExpressAd == null) {
            mExpressAd = mAdCache.get(this);
        }
        // A held or cached ad is shown at once and no load is made.
        if (mExpressAd != null) {
            fillAd(holder);
            mAdCache.put(this, mExpressAd);
            return;
        }
        // A recycled holder may still show another item's ad, so the container is cleared before
        // the asynchronous load.
        mAdLayout.removeAllViews();
        LoaderModel loaderModel = LoaderModel.build().adm(mData.getAdMeta());
        AdManager.inst().getMixAd(mAdKey, loaderModel, new LoaderAbs.Callback() {


            @Override
            public void onAdLoadSuccess(List<IDPAd> ad) {
                // Only the first ad is used; a null or empty list, or a load error, leaves the
                // container empty as cleared above.
                if (ad != null && !ad.isEmpty()) {
                    mExpressAd = ad.get(0);
                    // Cached before filling so a rebind of this item finds the ad even if the
                    // holder is recycled right away.
                    mAdCache.put(LiveCardAdItemModel.this, mExpressAd);
                    fillAd(holder);
                }
            }

            @Override
            public void onAdLoadError(int code, String message) {

            }
        });
    }

    @Override
    public void unbind(CommonViewHolder holder) {
        super.unbind(holder);
        // Only the reference is dropped; the cache still holds the ad for the next bind of this
        // item.
        mExpressAd = null;
    }

    /**
     * Requires mExpressAd to be non-null. The ad view is moved only when it is not already inside
     * mAdLayout.
     */
    private void fillAd(CommonViewHolder holder) {
        View view = mExpressAd.getAdView();
        if (view != null && view.getParent() != mAdLayout) {
            // Android views cannot have two parents, so an old parent is cleared. This removes all
            // of that parent's children, not just the ad view.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
            mAdLayout.removeAllViews();
            mAdLayout.addView(view);
        }
        // Listeners are reattached on every fill, even when the view did not move, so callbacks
        // use the holder bound now.
        setAdListener(mExpressAd, holder);
    }

    private void setAdListener(IDPAd ad, CommonViewHolder holder) {
        if (ad == null || holder == null) {
            return;
        }
        // Read once here and merged last into each event map, so on a shared key the media extras
        // overwrite the callback params.
        Map<String, Object> mediaExtraInfoMap = ad.getMediaExtraInfo();
        ad.setExpressVideoAdListener(new IDPAd.ExpressVideoAdListener() {
            @Override
            public void onVideoLoad() {

            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                // Play failures are logged only; no host callback is made.
                AdLog.getInstance().sendAdPlayFail(mAdKey, mData.getReqId(), true, -1);
            }

            @Override
            public void onVideoAdStartPlay() {
                AdLog.getInstance().sendAdPlay(mAdKey, mData.getReqId(), true, -1);
                // Forwarding needs both a listener map and a key; the host listener is looked up
                // by the key's params code.
                if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
                    Map<String, Object> params = new HashMap<>();
                    AdVideoCallbackUtil.addCallbackParams(params, mAdKey, ad, null);
                    // Start reports the ad's own video duration. Pause reports both the given
                    // total and the current position. Continue reports neither. Complete reports
                    // the given duration.
                    AdVideoCallbackUtil.addTotalDuration(ad.getVideoDuration(), params);
                    if (mediaExtraInfoMap != null) {
                        params.putAll(mediaExtraInfoMap);
                    }
                    IDPAdListener listener = AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
                    if (listener != null) {
                        listener.onDPAdPlayStart(params);
                    }
                }
            }

            @Override
            public void onVideoAdPaused(long current, long total) {
                AdLog.getInstance().sendAdPause(mAdKey, mData.getReqId(), true, -1);
                if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
                    Map<String, Object> params = new HashMap<>();
                    AdVideoCallbackUtil.addCallbackParams(params, mAdKey, ad, null);
                    AdVideoCallbackUtil.addTotalDuration(total, params);
                    AdVideoCallbackUtil.addCurrentDuration(current, params);
                    if (mediaExtraInfoMap != null) {
                        params.putAll(mediaExtraInfoMap);
                    }
                    IDPAdListener listener = AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
                    if (listener != null) {
                        listener.onDPAdPlayPause(params);
                    }
                }
            }

            @Override
            public void onVideoAdContinuePlay() {
                AdLog.getInstance().sendAdContinue(mAdKey, mData.getReqId(), true, -1);
                if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
                    Map<String, Object> params = new HashMap<>();
                    AdVideoCallbackUtil.addCallbackParams(params, mAdKey, ad, null);
                    if (mediaExtraInfoMap != null) {
                        params.putAll(mediaExtraInfoMap);
                    }
                    IDPAdListener listener = AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
                    if (listener != null) {
                        listener.onDPAdPlayContinue(params);
                    }
                }
            }

            @Override
            public void onProgressUpdate(long current, long duration) {

            }

            @Override
            public void onVideoAdComplete(long duration) {
                AdLog.getInstance().sendAdComplete(mAdKey, mData.getReqId(), true, -1);
                if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
                    Map<String, Object> params = new HashMap<>();
                    AdVideoCallbackUtil.addCallbackParams(params, mAdKey, ad, null);
                    AdVideoCallbackUtil.addTotalDuration(duration, params);
                    if (mediaExtraInfoMap != null) {
                        params.putAll(mediaExtraInfoMap);
                    }
                    IDPAdListener listener = AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
                    if (listener != null) {
                        listener.onDPAdPlayComplete(params);
                    }
                }
            }

            @Override
            public void onClickRetry() {
            }
        });

        // The dislike callback gets an Activity only when the item view's context is one,
        // otherwise null.
        Activity activity = null;
        if (holder.itemView.getContext() instanceof Activity) {
            activity = (Activity) holder.itemView.getContext();
        }
        ad.setDislikeCallback(activity, new IDPAd.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int index, String option) {
                // Picking any dislike option asks the list to close this item, passing null as the
                // first argument.
                if (mLiveItemListener != null) {
                    mLiveItemListener.onItemClose(null, LiveCardAdItemModel.this, mData);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }
        });
    }

    public void setAdKey(AdKey adKey) {
        // With a null key and known params, a key is built from the params. Its width is the
        // screen width less padding on both sides, converted to dp, e.g. 1080px screen and 24px
        // padding gives 1032px before px2dp. Its height is 0. With both null the key becomes null.
        if (adKey == null && mParams != null) {
            mAdKey = AdKey.obtain(mParams.mScene)
                    .codeId(mParams.mLiveCardCodeId)
                    .commonParams(null)
                    .paramsCode(mParams.hashCode())
                    .category("saas_live_square_sati")
                    .width(UIUtil.px2dp(UIUtil.getScreenWidth(InnerManager.getContext()) - mParams.mPadding * 2))
                    .height(0);
        } else {
            mAdKey = adKey;
        }
    }

    /**
     * Only affects later setAdKey(null) calls; the current key is not rebuilt.
     */
    public void setParams(DPWidgetLiveCardParams params) {
        mParams = params;
    }
}
