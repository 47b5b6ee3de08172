/*
 * Bus event for a like change: the feed item is fixed at construction and may be null, while the
 * group id, like state and new total are filled by chained setters that each return this event;
 * any field left unset stays 0 or false.
 */
package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * A video or article was liked or unliked; carries the new like count.
 */
public class BELike extends BusEvent {
    private final Feed mFeed;
    private long mGroupId;
    private boolean mIsLike;
    private int mTotal;

    public BELike(Feed feed) {
        mFeed = feed;
    }

    public BELike setGroupId(long groupId) {
        mGroupId = groupId;
        return this;
    }

    public BELike setLike(boolean like) {
        mIsLike = like;
        return this;
    }

    public BELike setTotal(int total) {
        mTotal = total;
        return this;
    }

    public Feed getFeed() {
        return mFeed;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public boolean isLike() {
        return mIsLike;
    }

    public int getTotal() {
        return mTotal;
    }
}
