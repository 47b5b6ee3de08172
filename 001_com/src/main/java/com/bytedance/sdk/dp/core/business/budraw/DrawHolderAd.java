/*
 * Shows one pre-loaded express video ad as a page of a vertical draw feed and reports that ad's
 * playback events to several listeners. createHolder finds the views, and bindHolder fills the
 * frame with the ad and registers for comment-panel bus events. Each video callback does up to
 * four things: it sends an AdLog event, notifies the keyed listener from AdManager, notifies the
 * red-status listener, and notifies a static LuckInfo listener picked by mFrom. onHolderShow and
 * onHolderStop move an inner "EmptyView" in and out of the ad view tree. destroy unregisters the
 * bus listener and releases the ad.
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
import com.bytedance.sdk.dp.core.business.view.DPDrawAdCommLayout;
import com.bytedance.sdk.dp.core.util.AdVideoCallbackUtil;
import com.bytedance.sdk.dp.model.ev.BECommentOpen;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

import java.util.HashMap;
import java.util.Map;

public class DrawHolderAd extends HolderBase<DrawAdModel> {

    /**
     * Gives the current page index used to filter callbacks, the red-status listener and the
     * play-start hook. The keyed-listener branches also dereference it.
     */
    private DrawAdapter2.OnClickDrawListener mClickDrawListener;
    /**
     * A value of 1 or 11 sends the static callbacks to LuckInfo.sGridAdListener. Any other value
     * sends them to LuckInfo.sDrawAdListener.
     */
    private int mFrom;
    private DPDrawAdCommLayout mAdCommLayout;

    private DrawAdModel mAdModel;
    /**
     * Kept across binds, so rebinding reuses the same ad instead of taking a new one from
     * AdManager. Only destroy clears it.
     */
    private IDPAd mExpressAd;

    /**
     * Compared with the position carried by BECommentOpen events, so only the matching page
     * reacts.
     */
    private int mPosition;

    private AdKey mAdKey;

    private DPWidgetDrawParams mWidgetDrawParams;

    private View mAdView;
    private FrameLayout mFrameLayout;

    /**
     * Reset on each fillAd and set by onVideoAdStartPlay. The keyed listener hears a continue
     * event only after a start has been seen.
     */
    private boolean mIsStartPlay;

    /**
     * Saved by removeAdViews so that addAdViews can attach the same view to the same parent again.
     */
    private View mAdEmptyView;
    private ViewGroup mAdEmptyParent;

    DrawHolderAd(int from, AdKey adKey, DrawAdapter2.OnClickDrawListener clickDrawListener,
                 DPWidgetDrawParams params) {
        this.mFrom = from;
        this.mAdKey = adKey;
        this.mClickDrawListener = clickDrawListener;
        this.mWidgetDrawParams = params;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_item_draw_video_ad;
    }

    @Override
    protected void createHolder(DrawAdModel data, int pos, @NonNull View contentView) {
        mPosition = pos;
        mAdModel = data;
        mFrameLayout = (FrameLayout) contentView.findViewById(R.id.ttdp_draw_item_ad_frame);
        mAdCommLayout = (DPDrawAdCommLayout) contentView
                .findViewById(R.id.ttdp_draw_item_ad_comm_layout);
    }

    /**
     * Stores the position first because the bus listener and the video callbacks read mPosition
     * and pos. The common layout is refreshed and started before the ad is filled in.
     */
    @Override
    protected void bindHolder(boolean isAllowAd, DrawAdModel data, int pos,
                              @NonNull View contentView) {
        mPosition = pos;
        mAdModel = data;
        // The listener is removed only in destroy.
        DPBus.getInstance().addListener(mBusListener);
        mAdCommLayout.setClickDrawListener(mClickDrawListener);
        mAdCommLayout.refreshUI(
                DPDrawFragment.getBottomOffset(mFrom, mWidgetDrawParams.mBottomOffset));
        mAdCommLayout.start();
        mFrameLayout.setVisibility(View.VISIBLE);
        fillAd(pos);
    }

    /**
     * Makes the ad frame INVISIBLE while the comment panel for this page is open and VISIBLE when
     * it closes. INVISIBLE keeps the frame's layout space. Any exception is swallowed, so a bad
     * event never reaches the bus.
     */
    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent busEvent) {
            try {
                if (busEvent instanceof BECommentOpen) {
                    BECommentOpen beCommentOpen = (BECommentOpen) busEvent;
                    if (mPosition == beCommentOpen.getPosition()) {
                        mFrameLayout
                                .setVisibility(beCommentOpen.isOpen() ? View.INVISIBLE : View.VISIBLE);
                    }
                }
            } catch (Throwable e) {
                // ignore
            }
        }
    };

    /**
     * Clears the frame before anything else. If there is no cached ad and AdManager has none for
     * mAdKey, the method returns early and the frame stays empty.
     */
    private void fillAd(final int pos) {
        mFrameLayout.removeAllViews();

        mIsStartPlay = false;

        IDPAd adPlugin = mExpressAd;
        if (adPlugin == null) {
            adPlugin = AdManager.inst().getAd(mAdKey);

            if (adPlugin == null) {
                return;
            }
        }
        mExpressAd = adPlugin;

        // The listener is attached before the ad view is added to the frame.
        setAdListener(mExpressAd, pos);

        mAdView = mExpressAd.getAdView();
        if (mAdView != null) {
            mFrameLayout.addView(mAdView);
        }
    }

    private void setAdListener(final IDPAd adPlugin, final int pos) {
        if (adPlugin == null) {
            return;
        }

        // Read once when the listener is registered. Each callback merges it into its map last, so
        // putAll overwrites any key that AdVideoCallbackUtil set with the same name.
        final Map extraMap = adPlugin.getMediaExtraInfo();

        adPlugin.setExpressVideoAdListener(new IDPAd.ExpressVideoAdListener() {
            @Override
            public void onVideoLoad() {

            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                // Sent without checking the current position. The static listener receives
                // onDPAdPlayPause rather than an error callback.
                AdLog.getInstance().sendAdPlayFail(mAdKey, null, false, -1);
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoError();
                }

                IDPAdListener adListener;
                // The same grid-or-draw choice appears in every callback. For example, mFrom 11
                // uses sGridAdListener and mFrom 2 uses sDrawAdListener.
                if (mFrom == 1 || mFrom == 11) {
                    adListener = LuckInfo.sGridAdListener;
                } else {
                    adListener = LuckInfo.sDrawAdListener;
                }
                if (adListener != null) {
                    adListener.onDPAdPlayPause(null);
                }
            }

            @Override
            public void onProgressUpdate(long current, long duration) {

            }

            @Override
            public void onVideoAdStartPlay() {
                mIsStartPlay = true;
                // Logs only when this holder is the visible page. For example, pos 3 logs when
                // getCurrentPosition() returns 3 and stays silent when it returns 4.
                if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == pos) {
                    AdLog.getInstance().sendAdPlay(mAdKey, null, false, -1);
                }

                if (mClickDrawListener != null) {
                    mClickDrawListener.onPlayStart(mAdModel);
                }

                // The keyed listener is looked up by the ad key's params code. Its map gets the
                // common callback fields, the total duration and then the extra media info.
                if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
                    Map<String, Object> adParams = new HashMap<>();
                    AdVideoCallbackUtil.addCallbackParams(adParams, mAdKey, adPlugin, null);
                    AdVideoCallbackUtil.addTotalDuration(adPlugin.getVideoDuration(), adParams);
                    if (extraMap != null) {
                        adParams.putAll(extraMap);
                    }
                    final IDPAdListener listener = AdManager.inst().mAdListenerMap
                            .get(mAdKey.getParamsCode());
                    if (listener != null && mClickDrawListener.getCurrentPosition() == pos) {
                        listener.onDPAdPlayStart(adParams);
                    }
                }

                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoPlay();
                }

                IDPAdListener adListener;
                if (mFrom == 1 || mFrom == 11) {
                    adListener = LuckInfo.sGridAdListener;
                } else {
                    adListener = LuckInfo.sDrawAdListener;
                }
                if (adListener != null) {
                    adListener.onDPAdPlayStart(null);
                }
            }

            // The pause log and the keyed pause callback do not check the position, unlike start,
            // continue and complete.
            @Override
            public void onVideoAdPaused(long current, long duration) {
                AdLog.getInstance().sendAdPause(mAdKey, null, false, -1);

                if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
                    Map<String, Object> adParams = new HashMap<>();
                    AdVideoCallbackUtil.addCallbackParams(adParams, mAdKey, adPlugin, null);
                    AdVideoCallbackUtil.addTotalDuration(duration, adParams);
                    AdVideoCallbackUtil.addCurrentDuration(current, adParams);
                    if (extraMap != null) {
                        adParams.putAll(extraMap);
                    }
                    final IDPAdListener listener = AdManager.inst().mAdListenerMap
                            .get(mAdKey.getParamsCode());
                    if (listener != null) {
                        listener.onDPAdPlayPause(adParams);
                    }
                }

                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoPause();
                }

                IDPAdListener adListener;
                if (mFrom == 1 || mFrom == 11) {
                    adListener = LuckInfo.sGridAdListener;
                } else {
                    adListener = LuckInfo.sDrawAdListener;
                }
                if (adListener != null) {
                    adListener.onDPAdPlayPause(null);
                }
            }

            @Override
            public void onVideoAdContinuePlay() {
                if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == pos) {
                    AdLog.getInstance().sendAdContinue(mAdKey, null, false, -1);
                }

                // A continue event that comes before any start is not reported to the keyed
                // listener. AdLog, the red-status listener and the static listener still receive
                // it.
                if (AdManager.inst().mAdListenerMap != null && mIsStartPlay && mAdKey != null) {
                    Map<String, Object> adParams = new HashMap<>();
                    AdVideoCallbackUtil.addCallbackParams(adParams, mAdKey, adPlugin, null);
                    if (extraMap != null) {
                        adParams.putAll(extraMap);
                    }
                    final IDPAdListener listener = AdManager.inst().mAdListenerMap
                            .get(mAdKey.getParamsCode());
                    if (listener != null && mClickDrawListener.getCurrentPosition() == pos) {
                        listener.onDPAdPlayContinue(adParams);
                    }
                }

                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoContinue();
                }

                IDPAdListener adListener;
                if (mFrom == 1 || mFrom == 11) {
                    adListener = LuckInfo.sGridAdListener;
                } else {
                    adListener = LuckInfo.sDrawAdListener;
                }
                if (adListener != null) {
                    adListener.onDPAdPlayContinue(null);
                }
            }

            // The keyed listener gets the total duration passed to this callback. The static
            // listener gets null.
            @Override
            public void onVideoAdComplete(long duration) {
                if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == pos) {
                    AdLog.getInstance().sendAdComplete(mAdKey, null, false, -1);
                }

                if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
                    Map<String, Object> adParams = new HashMap<>();
                    AdVideoCallbackUtil.addCallbackParams(adParams, mAdKey, adPlugin, null);
                    AdVideoCallbackUtil.addTotalDuration(duration, adParams);

                    if (extraMap != null) {
                        adParams.putAll(extraMap);
                    }
                    final IDPAdListener listener = AdManager.inst().mAdListenerMap
                            .get(mAdKey.getParamsCode());

                    if (listener != null && mClickDrawListener.getCurrentPosition() == pos) {
                        listener.onDPAdPlayComplete(adParams);
                    }
                }

                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoComplete();
                }

                IDPAdListener adListener;
                if (mFrom == 1 || mFrom == 11) {
                    adListener = LuckInfo.sGridAdListener;
                } else {
                    adListener = LuckInfo.sDrawAdListener;
                }
                if (adListener != null) {
                    adListener.onDPAdPlayComplete(null);
                }
            }

            @Override
            public void onClickRetry() {

            }
        });
    }

    /**
     * Does nothing when no ad has been filled.
     */
    @Override
    public void showDislikeDialog(Activity ownerActivity,
                                  final IDPAd.DislikeInteractionCallback interactionCallback) {
        if (mExpressAd != null) {
            mExpressAd.showDislikeDialog(ownerActivity, interactionCallback);
        }
    }

    /**
     * The EmptyView removed when the page stopped is attached again when the page shows.
     */
    @Override
    public void onHolderShow() {
        super.onHolderShow();
        addAdViews();
    }

    @Override
    public void onHolderStop() {
        super.onHolderStop();
        removeAdViews();
    }

    /**
     * Does nothing if removeAdViews never found a view, because both saved references are still
     * null then.
     */
    public void addAdViews() {
        try {
            if (mAdEmptyParent != null && mAdEmptyView != null) {
                // 通过添加重复，使view处于最顶层
                mAdEmptyParent.removeView(mAdEmptyView);
                mAdEmptyParent.addView(mAdEmptyView);
            }
        } catch (Throwable throwable) {
            // ignore
        }
    }

    /**
     * Searches the current ad view for an EmptyView, records its parent and detaches it. If the
     * new parent is not a ViewGroup, the parent saved on an earlier call stays in use.
     */
    public void removeAdViews() {
        if (mExpressAd == null) {
            return;
        }

        try {
            mAdEmptyView = getEmptyView(mAdView);
            if (mAdEmptyView == null) {
                return;
            }

            ViewParent viewParent = mAdEmptyView.getParent();
            if (viewParent instanceof ViewGroup) {
                mAdEmptyParent = (ViewGroup) viewParent;
            }

            if (mAdEmptyParent != null && mAdEmptyView != null) {
                mAdEmptyParent.removeView(mAdEmptyView);
            }
        } catch (Throwable throwable) {
            // ignore
        }
    }

    /**
     * Searches depth-first and returns the first child whose runtime class simple name is exactly
     * "EmptyView". Each child is checked before its subtree. The view passed in is never matched
     * itself, and a non-ViewGroup gives null.
     */
    private View getEmptyView(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);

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
        // Unregistering first stops comment events from touching the frame while it is being torn
        // down.
        DPBus.getInstance().removeListener(mBusListener);
        if (mFrameLayout != null) {
            mFrameLayout.removeAllViews();
        }
        if (mExpressAd != null) {
            // Nulling the reference makes a later fillAd take a fresh ad from AdManager.
            mExpressAd.destroy();
            mExpressAd = null;
        }
        if (mAdCommLayout != null) {
            mAdCommLayout.release();
        }
    }

    /**
     * Clamps dp into the range from 0 to half the screen height in dp. For example, if half the
     * screen is 400, then -5 becomes 0, 120 stays 120 and 500 becomes 400.
     */
    private static int getOffset(int dp) {
        if (dp < 0) {
            dp = 0;
        }
        return Math.min(dp,
                UIUtil.px2dp(UIUtil.getScreenHeight(InnerManager.getContext()) / 2.f));
    }

    /**
     * Full screen height in dp minus the clamped offset. Because the offset is at most half the
     * screen, the height stays at roughly half the screen or more. For example, with an 800 dp
     * screen and dp 120, the result is 680.
     */
    public static int getAdHeight(int dp) {
        return UIUtil.px2dp(UIUtil.getScreenHeight(InnerManager.getContext())) - getOffset(dp);
    }
}
