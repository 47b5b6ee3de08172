package com.bytedance.sdk.dp.core.business.bunews;

import android.os.SystemClock;

import com.bytedance.sdk.dp.model.Feed;

/**
 * A video card row of the news list (drawn and opened like a short video row); while it is in
 * view its show is timed, and the list reports it when it leaves.
 */
class NewsItemVideoCardView extends NewsItemDrawVideoView {
    private long mShowStart;

    NewsItemVideoCardView(Feed feed) {
        super(feed, false);
    }

    /** The row came into view: its show starts (once). */
    public void resetClientShow() {
        mShowStart = SystemClock.elapsedRealtime();
    }

    /** The row left the view: its show is reported with how long it lasted. */
    public void sendClientShow() {
        if (mShowStart <= 0 || mNewsItemListener == null) {
            return;
        }
        mNewsItemListener.onVideoCardItemClientShow(mData, mData.getGroupId(), SystemClock.elapsedRealtime() - mShowStart);
        mShowStart = 0;
    }
}
