/*
 * Hosts a live-room preview cover inside one item of the swiped draw feed. bindHolder builds a
 * DrawLiveHelper, creates a cover view using enter values chosen by mFrom and the feed, adds it to
 * mFrameLayout and starts the stream. Show and resume call showLive and record a start time. Pause
 * and stop call stopLive, log the time since that start time once, and clear it. destroy releases
 * the helper and empties the frame.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.service.live.IDPLiveCallback;
import com.bytedance.sdk.dp.service.live.IDPLivePreviewCoverView;
import com.bytedance.sdk.dp.utils.LG;
import com.alralin.nounsdk.noun_lite.R;

import java.util.Map;

/**
 * 直播 模板二：视频上下滑 信息流直播 布局
 */
class DrawHolderLive extends HolderBase<Feed> {

    private static final String TAG = "DrawHolderLive";

    private int mFrom = 0;
    private DrawAdapter2.OnClickDrawListener mClickDrawListener;

    private int mPosition;
    private Feed mFeed;
    private FrameLayout mFrameLayout;//直播间父布局
    private DrawLiveHelper mLiveHelper;
    private DPWidgetDrawParams mWidgetDrawParams;

    private String mCategory;
    private String mThirdScene;
    private Map<String, Object> mCommonParams;
    /**
     * A value of zero means no timer is running. These times are set by show and resume and
     * consumed by pause or stop.
     */
    private long mPreviewShownTime = 0;
    private long mPreviewResumeTime = 0;
    private int mVideoCardPos;

    DrawHolderLive(int from, DrawAdapter2.OnClickDrawListener clickDrawListener,
                   DPWidgetDrawParams widgetDrawParams, int videoCardPos, String thirdScene,
                   String category, Map<String, Object> commonParams) {
        // Only stores the arguments. The frame view is looked up in createHolder.
        this.mFrom = from;
        this.mVideoCardPos = videoCardPos;
        this.mClickDrawListener = clickDrawListener;
        this.mWidgetDrawParams = widgetDrawParams;
        this.mThirdScene = thirdScene;
        this.mCategory = category;
        this.mCommonParams = commonParams;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_item_draw_video_live;
    }

    @Override
    protected void createHolder(Feed data, int position, @NonNull View itemView) {
        this.mPosition = position;
        this.mFeed = data;

        mFrameLayout = itemView.findViewById(R.id.ttdp_draw_item_live_frame);//直播布局容器
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void bindHolder(boolean isFirstBind, Feed data, int position, @NonNull View itemView) {
        this.mPosition = position;
        this.mFeed = data;

        // The helper is built once per holder, from the feed of the first bind. Later binds keep
        // that helper until destroy nulls it.
        buildLiveHelper(itemView.getContext(), mFeed);

        if (mLiveHelper != null) {
            IDPLivePreviewCoverView coverView;
            // mFrom 100 uses the fixed values live_channel and live_cell. Any other value starts
            // from homepage_hot and live_cell.
            if (mFrom == 100) {
                LG.d(TAG, "from live entrance: live_channel");
                // 预览信息流
                coverView = mLiveHelper.create("live_channel", "live_cell");
            } else {
                String enterFrom = "homepage_hot";
                // Only the exact value homepage_hot_task replaces the default. Because equals is
                // called on the literal, a null from the feed keeps homepage_hot.
                if ("homepage_hot_task".equals(mFeed.getLiveEnterFromMerge())) {
                    enterFrom = "homepage_hot_task";
                }
                String enterMethod = "live_cell";
                if ("live_cell".equals(mFeed.getLiveEnterMethod())) {
                    enterMethod = "live_cell";
                }
                LG.d(TAG, "from default: " + enterFrom + ", " + enterMethod);
                // 信息流
                coverView = mLiveHelper.create(enterFrom, enterMethod);
            }

            // If create returns null, no view is added and the stream is not started.
            if (coverView != null) {
                coverView.setOnDislikeCallback(new IDPLiveCallback<Void>() {
                    @Override
                    public void onResult(Void result) {
                        mClickDrawListener.onDrawLiveDislike();
                    }
                });
                mFrameLayout.addView(coverView.getView());
                // The stream is started only after the cover view is in the frame.
                mLiveHelper.stream();
            }
        }
    }

    private void buildLiveHelper(Context context, Feed feed) {
        if (mLiveHelper == null) {
            mLiveHelper = DrawLiveHelper.build(context, feed);
        }
    }

    @Override
    public void onHolderShow() {
        super.onHolderShow();

        // Play start is reported only when a helper exists, but the show time below is recorded
        // either way.
        if (mLiveHelper != null) {
            mLiveHelper.showLive();
            if (mClickDrawListener != null) {
                mClickDrawListener.onPlayStart(mFeed);
            }
        }
        mPreviewShownTime = System.currentTimeMillis();
        LG.d(TAG, "show");
    }

    @Override
    public void onHolderPause() {
        super.onHolderPause();
        if (mLiveHelper != null) {
            mLiveHelper.stopLive();
        }
        // The show time takes precedence over the resume time. Whichever is used is zeroed, so a
        // stop that follows a pause logs nothing more.
        if (mPreviewShownTime != 0) {
            logDuration(System.currentTimeMillis() - mPreviewShownTime);
            mPreviewShownTime = 0;
        } else if (mPreviewResumeTime != 0) {
            logDuration(System.currentTimeMillis() - mPreviewResumeTime);
            mPreviewResumeTime = 0;
        }
        LG.d(TAG, "pause");
    }

    @Override
    public void onHolderStop() {
        super.onHolderStop();
        if (mLiveHelper != null) {
            mLiveHelper.stopLive();
        }
        // Same rule as in onHolderPause, so a stop without a prior pause still logs the preview
        // once.
        if (mPreviewShownTime != 0) {
            logDuration(System.currentTimeMillis() - mPreviewShownTime);
            mPreviewShownTime = 0;
        } else if (mPreviewResumeTime != 0) {
            logDuration(System.currentTimeMillis() - mPreviewResumeTime);
            mPreviewResumeTime = 0;
        }
        LG.d(TAG, "stop");
    }

    @Override
    public void onHolderResume() {
        super.onHolderResume();
        if (mLiveHelper != null) {
            mLiveHelper.showLive();
        }
        // This resume time is only used when no show time is pending at the next pause or stop.
        mPreviewResumeTime = System.currentTimeMillis();
        LG.d(TAG, "resume");
    }

    @Override
    protected void destroy() {
        if (mLiveHelper != null) {
            mLiveHelper.destroy();
            // Nulled so that the next bind builds a new helper from that bind's feed.
            mLiveHelper = null;
        }

        if (mFrameLayout != null) {
            mFrameLayout.removeAllViews();
        }
    }

    private void logDuration(long duration) {
        // Previews shorter than 10 ms are dropped. A pause 5 ms after show logs nothing, while
        // 3000 ms logs the duration "3000" with show_scene set to live_preview_feed when mFrom is
        // 100.
        if (duration < 10) {
            return;
        }
        BLogAgent.build(mCategory, "live_preview_over", mThirdScene, mCommonParams)
                .putString("duration", String.valueOf(duration))
                .putString("show_scene", mFrom == 100 ? "live_preview_feed" : "live_video_feed")
                .putString("category_server", mFeed.getCategoryName())
                .send();
    }
}
