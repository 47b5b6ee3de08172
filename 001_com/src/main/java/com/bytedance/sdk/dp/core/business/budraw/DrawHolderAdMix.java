/*
 * Shows a mixed feed ad inside one item of a vertically swiped draw feed. Binding registers a bus
 * listener, prepares the control layout and asks AdManager for an ad. The first ad returned is
 * kept in mExpressAd, reused on later binds, and fillAd puts its view into mFrameLayout. Each
 * video callback from the ad goes to ad logging, to the click listener, to the per-key listener
 * held by AdManager and to a static listener chosen by mFrom. Show and stop re-add or detach an
 * inner view whose class is named EmptyView. destroy sets mIsDestroy so a late load result is
 * dropped, then releases the ad.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdLog;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.ad.LoaderAbs;
import com.bytedance.sdk.dp.core.business.ad.LoaderModel;
import com.bytedance.sdk.dp.core.business.view.DPDrawAdCommLayout;
import com.bytedance.sdk.dp.core.util.AdVideoCallbackUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.ev.BECommentOpen;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息流广告 模板二：视频上下滑 信息流视频广告 布局
 */
public class DrawHolderAdMix extends HolderBase<Feed> {
    private AdKey mAdKey;//广告key
    private View mAdView;//广告view
    private DPDrawAdCommLayout mAdCommLayout;//广告控制区

    /**
     * Supplies the current position that gates most play reports, plus the red-status listener
     * that is told about each video event.
     */
    private DrawAdapter2.OnClickDrawListener mClickDrawListener;

    private int mFrom;
    private int mPosition;
    private Feed mFeed;
    private FrameLayout mFrameLayout;//广告父布局
    private IDPAd mExpressAd;//广告对象
    // 是否开始播放
    private boolean mIsStartPlay;
    // 是否已销毁
    private boolean mIsDestroy = false;
    /**
     * Set by removeAdViews and read by addAdViews. Together with mAdEmptyParent it lets a detached
     * view be put back in the same parent.
     */
    private View mAdEmptyView;//广告view内的EmptyView
    private ViewGroup mAdEmptyParent;//EmptyView的父布局
    private DPWidgetDrawParams mWidgetDrawParams;

    /**
     * Only stores the arguments. Views are looked up in createHolder, so bindHolder relies on
     * createHolder having run first.
     */
    DrawHolderAdMix(int from, AdKey mAdKey, DrawAdapter2.OnClickDrawListener listener, DPWidgetDrawParams widgetDrawParams) {
        this.mFrom = from;
        this.mAdKey = mAdKey;
        this.mClickDrawListener = listener;
        this.mWidgetDrawParams = widgetDrawParams;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_item_draw_video_ad;//广告父布局
    }

    @Override
    protected void createHolder(Feed data, int position, @NonNull View itemView) {
        this.mPosition = position;
        this.mFeed = data;
        // Cleared here and in bindHolder so that a holder bound again after destroy accepts load
        // results again.
        mIsDestroy = false;

        mFrameLayout = itemView.findViewById(R.id.ttdp_draw_item_ad_frame);//广告view的父容器
        mAdCommLayout = itemView.findViewById(R.id.ttdp_draw_item_ad_comm_layout);//广告控制组件View
    }

    @Override
    protected void bindHolder(boolean isFirstBind, Feed data, int position, @NonNull View itemView) {
        this.mPosition = position;
        this.mFeed = data;
        mIsDestroy = false;

        // Paired with removeListener in destroy. While registered, comment-panel events can hide
        // the ad frame.
        DPBus.getInstance().addListener(mBusListener);

        mAdCommLayout.setClickDrawListener(mClickDrawListener);
        // The bottom offset comes from DPDrawFragment, based on mFrom and the widget params.
        mAdCommLayout.refreshUI(DPDrawFragment.getBottomOffset(mFrom, mWidgetDrawParams.mBottomOffset));
        mAdCommLayout.start();
        mFrameLayout.setVisibility(View.VISIBLE);
        loadAd();
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        // A request is made only when no ad is cached. A rebind of a holder that still holds its
        // ad just refills the frame with the same ad.
        if (mExpressAd == null) {
            LoaderModel model = LoaderModel.build().adm(mFeed.getAdMeta()).feed(mFeed);
            AdManager.inst().getMixAd(mAdKey, model, new LoaderAbs.Callback() {
                @Override
                public void onAdLoadSuccess(List<IDPAd> ads) {
                    // The load can finish after destroy. Returning here keeps a released holder
                    // from storing a new ad or adding a view.
                    if (mIsDestroy) {
                        return;
                    }
                    // Only the first ad in the list is used. A null or empty list, like
                    // onAdLoadError, leaves the frame empty.
                    if (ads != null && !ads.isEmpty()) {
                        mExpressAd = ads.get(0);
                        fillAd();
                    }
                }

                @Override
                public void onAdLoadError(int code, String message) {

                }
            });
        } else {
            fillAd();
        }
    }

    /**
     * Hides the ad frame while the comment panel is open for this holder's position and shows it
     * again when the panel closes. INVISIBLE keeps the frame's layout space. Events for other
     * positions are ignored, and any exception is swallowed inside the listener.
     */
    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent busEvent) {
            try {
                if (busEvent instanceof BECommentOpen) {
                    BECommentOpen comment = (BECommentOpen) busEvent;
                    if (mPosition == comment.getPosition()) {
                        mFrameLayout.setVisibility(comment.isOpen() ? View.INVISIBLE : View.VISIBLE);
                    }
                }
            } catch (Throwable e) {
            }
        }
    };

    /**
     * 填充广告
     */
    private void fillAd() {
        // 移除广告
        mFrameLayout.removeAllViews();

        // Reset on each fill. Until a new start-play arrives, continue-play events are not
        // forwarded to the AdManager listener.
        mIsStartPlay = false;
        // 设置广告监听
        setAdListener(mExpressAd, mPosition);

        // getAdView may return null. In that case the frame, just emptied, stays empty, but the
        // video listener is still set.
        mAdView = mExpressAd.getAdView();
        if (mAdView != null) {
            mFrameLayout.addView(mAdView);
        }
    }

    /**
     * Installs the video listener for one fill. position is captured, so start, continue and
     * complete reach AdLog and the AdManager listener only while the click listener's current
     * position equals it.
     */
    private void setAdListener(IDPAd ad, int position) {
        if (ad == null) {
            return;
        }

        // Read once per fill. Its entries are merged into each params map after the base callback
        // params, so they overwrite keys with the same name.
        final Map extraMap = ad.getMediaExtraInfo();
        ad.setExpressVideoAdListener(new IDPAd.ExpressVideoAdListener() {
            @Override
            public void onVideoLoad() {

            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                // An error is logged whatever the current position is.
                AdLog.getInstance().sendAdPlayFail(mAdKey, mFeed.getReqId(), true, -1);
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoError();
                }
                IDPAdListener listener;
                // mFrom 1 or 11 selects the grid listener and any other value selects the draw
                // listener. Each callback below repeats this choice and passes null params.
                if (mFrom != 1 && mFrom != 11) {
                    listener = LuckInfo.sDrawAdListener;
                } else {
                    listener = LuckInfo.sGridAdListener;
                }
                if (listener != null) {
                    listener.onDPAdPlayPause(null);
                }
            }

            @Override
            public void onVideoAdStartPlay() {
                // Set before any report, so a later onVideoAdContinuePlay may forward to the
                // AdManager listener.
                mIsStartPlay = true;
                if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == position) {
                    AdLog.getInstance().sendAdPlay(mAdKey, mFeed.getReqId(), true, -1);
                }
                if (mClickDrawListener != null) {
                    mClickDrawListener.onPlayStart(mFeed);
                }
                // Each listener gets a fresh map: callback params, then total duration from the
                // ad, then media extras. The listener is looked up by the key's params code.
                if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
                    Map<String, Object> params = new HashMap<>();
                    AdVideoCallbackUtil.addCallbackParams(params, mAdKey, ad, mFeed);
                    AdVideoCallbackUtil.addTotalDuration(ad.getVideoDuration(), params);

                    if (extraMap != null) {
                        params.putAll(extraMap);
                    }

                    IDPAdListener listener = AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
                    if (listener != null && mClickDrawListener.getCurrentPosition() == position) {
                        listener.onDPAdPlayStart(params);
                    }
                }

                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoPlay();
                }
                IDPAdListener listener;
                if (mFrom != 1 && mFrom != 11) {
                    listener = LuckInfo.sDrawAdListener;
                } else {
                    listener = LuckInfo.sGridAdListener;
                }
                if (listener != null) {
                    listener.onDPAdPlayStart(null);
                }
            }

            @Override
            public void onVideoAdPaused(long playCurrent, long playTotal) {
                // Unlike start, continue and complete, pause is logged and forwarded to the
                // AdManager listener without the position check.
                AdLog.getInstance().sendAdPause(mAdKey, mFeed.getReqId(), true, -1);
                if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
                    Map<String, Object> params = new HashMap<>();
                    AdVideoCallbackUtil.addCallbackParams(params, mAdKey, ad, mFeed);
                    AdVideoCallbackUtil.addTotalDuration(playTotal, params);
                    // Pause reports both the total and the current playback time, while start and
                    // complete report only a total.
                    AdVideoCallbackUtil.addCurrentDuration(playCurrent, params);

                    if (extraMap != null) {
                        params.putAll(extraMap);
                    }

                    IDPAdListener listener = AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
                    if (listener != null) {
                        listener.onDPAdPlayPause(params);
                    }
                }
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoPause();
                }
                IDPAdListener listener;
                if (mFrom != 1 && mFrom != 11) {
                    listener = LuckInfo.sDrawAdListener;
                } else {
                    listener = LuckInfo.sGridAdListener;
                }
                if (listener != null) {
                    listener.onDPAdPlayPause(null);
                }
            }

            @Override
            public void onVideoAdContinuePlay() {
                if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == position) {
                    AdLog.getInstance().sendAdContinue(mAdKey, mFeed.getReqId(), true, -1);
                }
                // Requires mIsStartPlay, so a continue that arrives before any start since fillAd
                // does not reach the AdManager listener. AdLog still records it when the position
                // matches.
                if (AdManager.inst().mAdListenerMap != null && mIsStartPlay && mAdKey != null) {
                    Map<String, Object> params = new HashMap<>();
                    AdVideoCallbackUtil.addCallbackParams(params, mAdKey, ad, mFeed);

                    if (extraMap != null) {
                        params.putAll(extraMap);
                    }

                    IDPAdListener listener = AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
                    if (listener != null && mClickDrawListener.getCurrentPosition() == position) {
                        listener.onDPAdPlayContinue(params);
                    }
                }
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoContinue();
                }
                IDPAdListener listener;
                if (mFrom != 1 && mFrom != 11) {
                    listener = LuckInfo.sDrawAdListener;
                } else {
                    listener = LuckInfo.sGridAdListener;
                }
                if (listener != null) {
                    listener.onDPAdPlayContinue(null);
                }
            }

            @Override
            public void onProgressUpdate(long current, long duration) {

            }

            @Override
            public void onVideoAdComplete(long playTotal) {
                if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == position) {
                    AdLog.getInstance().sendAdComplete(mAdKey, mFeed.getReqId(), true, -1);
                }
                if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
                    Map<String, Object> params = new HashMap<>();
                    AdVideoCallbackUtil.addCallbackParams(params, mAdKey, ad, mFeed);
                    // The total here comes from the callback argument, not from the ad's
                    // getVideoDuration as in start.
                    AdVideoCallbackUtil.addTotalDuration(playTotal, params);

                    if (extraMap != null) {
                        params.putAll(extraMap);
                    }

                    IDPAdListener listener = AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
                    if (listener != null && mClickDrawListener.getCurrentPosition() == position) {
                        listener.onDPAdPlayComplete(params);
                    }
                }
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoComplete();
                }
                IDPAdListener listener;
                if (mFrom != 1 && mFrom != 11) {
                    listener = LuckInfo.sDrawAdListener;
                } else {
                    listener = LuckInfo.sGridAdListener;
                }
                if (listener != null) {
                    listener.onDPAdPlayComplete(null);
                }
            }

            @Override
            public void onClickRetry() {

            }
        });
    }

    @Override
    public void onHolderShow() {
        super.onHolderShow();
        // Puts back the EmptyView that onHolderStop detached, if one was recorded.
        addAdViews();
    }

    @Override
    public void onHolderStop() {
        super.onHolderStop();
        // Detaches the EmptyView from the ad view while the item is stopped.
        removeAdViews();
    }

    /**
     * 展示不感兴趣弹窗
     */
    @Override
    public void showDislikeDialog(Activity activity, IDPAd.DislikeInteractionCallback listener) {
        // With no ad loaded, no dialog is shown and the callback is never called.
        if (mExpressAd != null) {
            mExpressAd.showDislikeDialog(activity, listener);
        }
    }

    /**
     * 重新添加之前移除的EmptyView
     */
    public void addAdViews() {
        try {
            // Does nothing until removeAdViews has recorded both a view and a parent. Both stay
            // set after re-adding, so each later show removes and adds the same view again.
            if (mAdEmptyParent != null && mAdEmptyView != null) {
                //先移除，避免重复添加时抛出异常
                mAdEmptyParent.removeView(mAdEmptyView);
                mAdEmptyParent.addView(mAdEmptyView);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 从广告view中移除EmptyView，并记录其父布局
     */
    public void removeAdViews() {
        // Before an ad exists there is nothing to search. mAdView is only set once fillAd has run.
        if (mExpressAd == null) return;
        try {
            // Overwritten on each stop. A null result returns early and keeps the parent recorded
            // earlier.
            mAdEmptyView = getEmptyView(mAdView);
            if (mAdEmptyView == null) return;
            ViewParent parent = mAdEmptyView.getParent();
            // If the parent is not a ViewGroup, the parent recorded earlier is kept and the
            // removal below is attempted on it.
            if (parent instanceof ViewGroup) {
                mAdEmptyParent = (ViewGroup) parent;
            }
            if (mAdEmptyParent != null && mAdEmptyView != null) {
                mAdEmptyParent.removeView(mAdEmptyView);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Depth-first, pre-order search that matches a view by the simple name of its runtime class.
     * It returns the first match in child order, or null when parent is not a ViewGroup or nothing
     * matches. Matching by simple name means a class named EmptyView in any package matches.
     */
    private View getEmptyView(View parent) {
        if (parent instanceof ViewGroup) {
            ViewGroup mAdView = (ViewGroup) parent;
            for (int i = 0; i < mAdView.getChildCount(); i++) {
                View childView = mAdView.getChildAt(i);
                if ("EmptyView".equals(childView.getClass().getSimpleName())) {
                    return childView;
                }
                View found = getEmptyView(childView);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void destroy() {
        // Set first, so a load callback arriving during or after teardown is ignored.
        mIsDestroy = true;
        DPBus.getInstance().removeListener(mBusListener);
        if (mFrameLayout != null) {
            mFrameLayout.removeAllViews();
        }
        if (mExpressAd != null) {
            mExpressAd.destroy();
            // Nulled so that a later bind makes loadAd request a fresh ad instead of reusing the
            // destroyed one.
            mExpressAd = null;
        }
        if (mAdCommLayout != null) {
            mAdCommLayout.release();
        }
    }

    /**
     * Clamps bottomOffset to the range from 0 to half the screen height in dp. If half the screen
     * converts to 400, then -5 gives 0, 120 stays 120 and 600 gives 400.
     */
    private static int getOffset(int bottomOffset) {
        if (bottomOffset < 0) {
            bottomOffset = 0;
        }
        return Math.min(bottomOffset, UIUtil.px2dp(UIUtil.getScreenHeight(InnerManager.getContext()) / 2.0f));
    }

    /**
     * 获取信息流广告的高度
     */
    public static int getAdHeight(int bottomOffset) {
        // Subtracts the clamped offset from the full screen height in dp. On a screen of 800 dp,
        // offset 120 gives 680 and offset 1000 is capped at 400, giving 400.
        return UIUtil.px2dp(UIUtil.getScreenHeight(InnerManager.getContext())) - getOffset(bottomOffset);
    }
}
