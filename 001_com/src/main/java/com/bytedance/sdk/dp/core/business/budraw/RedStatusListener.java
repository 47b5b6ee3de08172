/*
 * Relays video and ad-video playback events to an optional IRedView as taskStart and taskStop
 * calls, each tagged with the event name. Play and continue events start the task only while the
 * view reports it is not done and the current item has not completed. Pause, error, complete and
 * over events always stop it. Either complete event sets a completion flag, and only
 * onPositionChanged clears it, so onPositionChanged should be called on each item switch before
 * that item's play events.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.service.red.IRedView;

/**
 * 红包状态监听器
 */
class RedStatusListener {

    private int mCurrentPosition = 0;
    /**
     * Set by onVideoComplete or onADVideoComplete. While true, later play or continue events for
     * the same item start nothing, for example when the item is replayed after completion.
     */
    private boolean mIsComplete = false;

    @Nullable
    private IRedView mRedView;

    public RedStatusListener(@Nullable IRedView redView) {
        mRedView = redView;
    }

    /**
     * 切换不同 Feed 时记录位置并重置播放完成标识
     *
     * @param position position
     */
    public void onPositionChanged(int position) {
        mCurrentPosition = position;
        mIsComplete = false;
    }

    public void onVideoPlay(Feed video) {
        // Each callback skips the view call when the view is null, so a listener built with null
        // only tracks the completion flag.
        if (mRedView != null && !mRedView.isTaskDone() && !mIsComplete) {
            mRedView.taskStart("onVideoPlay");
        }
    }

    public void onVideoError(Feed video) {
        if (mRedView != null) {
            mRedView.taskStop("onVideoError");
        }
    }

    public void onVideoPause(Feed video) {
        if (mRedView != null) {
            mRedView.taskStop("onVideoPause");
        }
    }

    public void onVideoContinue(Feed video) {
        if (mRedView != null && !mRedView.isTaskDone() && !mIsComplete) {
            mRedView.taskStart("onVideoPlay");
        }
    }

    public void onVideoComplete(Feed video) {
        mIsComplete = true;
        if (mRedView != null) {
            mRedView.taskStop("onVideoComplete");
        }
    }

    public void onVideoOver(Feed video) {
        if (mRedView != null) {
            mRedView.taskStop("onVideoOver");
        }
    }

    public void onADVideoPlay() {
        if (mRedView != null && !mRedView.isTaskDone() && !mIsComplete) {
            mRedView.taskStart("onADVideoPlay");
        }
    }

    public void onADVideoError() {
        if (mRedView != null) {
            mRedView.taskStop("onADVideoError");
        }
    }

    public void onADVideoPause() {
        if (mRedView != null) {
            mRedView.taskStop("onADVideoPause");
        }
    }

    public void onADVideoContinue() {
        if (mRedView != null && !mRedView.isTaskDone() && !mIsComplete) {
            mRedView.taskStart("onADVideoContinue");
        }
    }

    public void onADVideoComplete() {
        mIsComplete = true;
        if (mRedView != null) {
            mRedView.taskStop("onADVideoComplete");
        }
    }

}
