/*
 * Manages one live-room preview view for a feed. create builds the view once through the live
 * service, showLive starts the preview stream and shows it, stopLive releases the stream, and
 * destroy drops every reference. The mHasStream flag stops stream() from starting a second stream
 * until stopLive or destroy resets it.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.content.Context;

import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.service.live.IDPLiveInnerService;
import com.bytedance.sdk.dp.service.live.IDPLivePreviewCoverView;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

public class DrawLiveHelper {
    private static final String TAG = "DrawLiveHelper";

    private Context mContext;
    private Feed mFeed;
    private boolean mHasStream = false;
    private IDPLivePreviewCoverView mLiveView;

    public static DrawLiveHelper build(Context context, Feed feed) {
        return new DrawLiveHelper(context, feed);
    }

    private DrawLiveHelper(Context context, Feed feed) {
        mContext = context;
        mFeed = feed;
    }

    /**
     * Uses the context held by InnerManager when none was given, including after destroy has
     * cleared mContext.
     */
    private Context getContext() {
        return mContext == null ? InnerManager.getContext() : mContext;
    }

    /**
     * Returns the cached view if one exists, so later calls ignore their enter method and source.
     * The view keeps the values from the first call until destroy clears it.
     */
    public IDPLivePreviewCoverView create(String enterMethod, String enterFrom) {
        if (mLiveView == null) {
            mHasStream = false;
            mLiveView = getLiveView(enterMethod, enterFrom);
        }
        return mLiveView;
    }

    /**
     * Needs create() to have run first; otherwise it only logs an error. It passes the feed's live
     * room as a string, or an empty string when the feed or its room is null.
     */
    public void stream() {
        if (mHasStream) {
            return;
        }
        if (mLiveView == null) {
            LG.e(TAG, "stream() failed, mLiveView is null");
            return;
        }
        // 建立预览流
        mLiveView.stream(mFeed != null && mFeed.getLiveRoom() != null ? mFeed.getLiveRoom().toString() : "");

        mHasStream = true;
    }

    public void showLive() {
        stream();
        if (mLiveView != null) {
            mLiveView.onShow();
        }
    }

    /**
     * Releases the stream but keeps the view, so create() returns the same view and a later
     * showLive() streams again.
     */
    public void stopLive() {
        // 停止直播预览流
        if (mLiveView != null) {
            mLiveView.release();
        }
        mHasStream = false;
    }

    public void destroy() {
        stopLive();

        mContext = null;
        mFeed = null;
        mHasStream = false;
        mLiveView = null;
    }

    private IDPLivePreviewCoverView getLiveView(String enterMethod, String enterFrom) {
        return ServiceManager.getInstance().getService(IDPLiveInnerService.class)
                .makePreviewCoverView(getContext(), enterMethod, enterFrom);
    }

    public interface IEnterMethod {
        String LIVE_CELL = "live_cell";
    }

    public interface IEnterFromMerge {
        String HOMEPAGE_HOT = "homepage_hot";
        String HOMEPAGE_HOT_TASK = "homepage_hot_task";
        String LIVE_CHANNEL = "live_channel";
    }
}
