/*
 * Renders the ad rows of the live card list. For Feed items flagged as ads, it requests a mixed ad
 * from AdManager using the feed's ad metadata, and on success places that ad's view in the rounded
 * card container. Before the view is added, video playback events are wired to AdLog and to the
 * host IDPAdListener registered under the ad key's params code. A dislike selection asks the
 * adapter's LiveItemListener to close the row. setParams must run before setAdKey(null) so that a
 * default key can be derived from the params.
 */
package com.bytedance.sdk.dp.core.business.bulivecard;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdLog;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.ad.LoaderAbs;
import com.bytedance.sdk.dp.core.business.ad.LoaderModel;
import com.bytedance.sdk.dp.core.business.view.DPCornerFrameLayout;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.core.util.AdVideoCallbackUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveCardAdItemView extends IMultiItemView {

    /**
     * View last taken from the loaded ad and added into the card container.
     */
    private View mAdView;
    /**
     * First ad of the most recent successful load; fillAd reads it rather than taking a parameter.
     */
    private IDPAd mExpressAd;
    /**
     * Ad slot identity used for loading, logging and host listener lookup; when null, playback
     * events are still logged but no host listener is called.
     */
    private AdKey mAdKey;
    private DPWidgetLiveCardParams mParams;
    private LiveCardAdapter.LiveItemListener mLiveItemListener;

    @Override
    public Object getItemViewLayoutId() {
        return R.layout.ttdp_item_live_card_ad;
    }

    @Override
    public boolean isForViewType(Object o, int position) {
        return o instanceof Feed && ((Feed) o).isType4Ad();
    }

    @Override
    public void bindViewHolder(final BaseViewHolder holder, Object o, final int position) {
        // The cast relies on isForViewType, which accepts only Feed items flagged as ads.
        Feed feed = (Feed) o;
        DPCornerFrameLayout adLayout = (DPCornerFrameLayout) holder.getView(R.id.ttdp_live_card_item_ad_card);
        adLayout.setRadius(UIUtil.dp2px(2));
        LoaderModel model = LoaderModel.build()
                .adm(feed.getAdMeta());
        // Load errors are ignored, so the container keeps whatever it held; on success, a null or
        // empty list changes nothing and only the first ad is used.
        AdManager.inst().getMixAd(mAdKey, model, new LoaderAbs.Callback() {
            @Override
            public void onAdLoadSuccess(List<IDPAd> ads) {
                if (ads != null && !ads.isEmpty()) {
                    mExpressAd = ads.get(0);
                    fillAd(holder, position);
                }
            }

            @Override
            public void onAdLoadError(int code, String msg) {

            }
        });
    }

    /**
     * Clears the container first so that a recycled holder never shows its previous ad next to the
     * new one, then attaches the listeners before fetching and adding the ad view.
     */
    private void fillAd(BaseViewHolder holder, final int position) {
        DPCornerFrameLayout adLayout = (DPCornerFrameLayout) holder.getView(R.id.ttdp_live_card_item_ad_card);
        adLayout.removeAllViews();
        setAdListener(mExpressAd, holder, position);
        mAdView = mExpressAd.getAdView();
        if (mAdView != null) {
            adLayout.addView(mAdView);
        }
    }

    /**
     * Does nothing when the ad or holder is null. The ad's media extra info is read once and
     * merged last into every event map, so its entries override same-named keys from the callback
     * params.
     */
    private void setAdListener(final IDPAd expressAd, BaseViewHolder holder, final int position) {
        if (expressAd == null) {
            return;
        }
        if (holder == null) {
            return;
        }
        final Map extraMap = expressAd.getMediaExtraInfo();
        expressAd.setExpressVideoAdListener(new IDPAd.ExpressVideoAdListener() {
            @Override
            public void onClickRetry() {
            }

            @Override
            public void onVideoLoad() {
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
            }

            @Override
            public void onVideoAdStartPlay() {
                // Each playback event is logged first; the host listener is then called only if
                // the listener map and ad key exist and a listener is registered under
                // mAdKey.getParamsCode().
                AdLog.getInstance().sendAdPlay(mAdKey, null, false, -1);

                if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
                    Map map = new HashMap();
                    AdVideoCallbackUtil.addCallbackParams(map, mAdKey, expressAd, null);
                    // Start reports the ad's full video duration as the total.
                    AdVideoCallbackUtil.addTotalDuration(expressAd.getVideoDuration(), map);
                    if (extraMap != null) {
                        map.putAll(extraMap);
                    }
                    IDPAdListener listener = AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
                    if (listener != null) {
                        listener.onDPAdPlayStart(map);
                    }
                }

            }

            @Override
            public void onVideoAdPaused(long duration, long percent) {
                AdLog.getInstance().sendAdPause(mAdKey, null, false, -1);

                if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
                    Map map = new HashMap();
                    AdVideoCallbackUtil.addCallbackParams(map, mAdKey, expressAd, null);
                    AdVideoCallbackUtil.addTotalDuration(percent, map);
                    AdVideoCallbackUtil.addCurrentDuration(duration, map);
                    if (extraMap != null) {
                        map.putAll(extraMap);
                    }
                    IDPAdListener listener = AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
                    if (listener != null) {
                        listener.onDPAdPlayPause(map);
                    }
                }
            }

            @Override
            public void onVideoAdContinuePlay() {
                AdLog.getInstance().sendAdContinue(mAdKey, null, false, -1);

                if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
                    // The continue event carries only the callback params and extra info, with no
                    // duration fields.
                    Map map = new HashMap();
                    AdVideoCallbackUtil.addCallbackParams(map, mAdKey, expressAd, null);
                    if (extraMap != null) {
                        map.putAll(extraMap);
                    }
                    IDPAdListener listener = AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
                    if (listener != null) {
                        listener.onDPAdPlayContinue(map);
                    }
                }
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
            }

            @Override
            public void onVideoAdComplete(long duration) {
                AdLog.getInstance().sendAdComplete(mAdKey, null, false, -1);

                if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
                    Map map = new HashMap();
                    AdVideoCallbackUtil.addCallbackParams(map, mAdKey, expressAd, null);
                    // Completion reports the callback's duration argument as the total.
                    AdVideoCallbackUtil.addTotalDuration(duration, map);
                    if (extraMap != null) {
                        map.putAll(extraMap);
                    }
                    IDPAdListener listener = AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
                    if (listener != null) {
                        listener.onDPAdPlayComplete(map);
                    }
                }
            }
        });
        // The dislike callback gets an Activity only when the row's context is one; otherwise it
        // receives null.
        Activity activity = null;
        if (holder.getConvertView() != null && holder.getConvertView().getContext() instanceof Activity) {
            activity = (Activity) holder.getConvertView().getContext();
        }
        expressAd.setDislikeCallback(activity, new IDPAd.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int which, String value) {
                // closes the item at the adapter position, not the selected option index
                if(mLiveItemListener != null) {
                    mLiveItemListener.onItemClose(null, position);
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

    /**
     * Must be set before setAdKey(null) for a default key to be built.
     */
    public void setParams(DPWidgetLiveCardParams params) {
        this.mParams = params;
    }

    /**
     * A null key with params present builds a default key: scene and code id come from params, and
     * paramsCode is params.hashCode(), used for listener lookup. Width is the screen width minus
     * padding on both sides, in dp; for example 1080px minus 2×30px gives 1020px before dp
     * conversion. A null key with no params leaves mAdKey null.
     */
    public void setAdKey(AdKey adKey) {
        if(adKey == null && mParams != null) {
            this.mAdKey = AdKey.obtain(mParams.mScene)
                    .codeId(mParams.mLiveCardCodeId).commonParams(null)
                    .paramsCode(mParams.hashCode()).category("saas_live_square_sati")
                    .width(UIUtil.px2dp(UIUtil.getScreenWidth(InnerManager.getContext())-mParams.mPadding*2)).height(0);
        } else {
            this.mAdKey = adKey;
        }
    }

    public void setLiveItemListener(LiveCardAdapter.LiveItemListener listener) {
        this.mLiveItemListener = listener;
    }
}
