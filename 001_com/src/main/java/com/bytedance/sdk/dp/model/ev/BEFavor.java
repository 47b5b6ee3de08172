/*
 * Bus event for a favour change on one group id; both fields are set by chained setters that
 * return the same event, and stay 0 and false until set.
 */
package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * An article was added to or removed from the favourites.
 */
public class BEFavor extends BusEvent {
    private long mGroupId;
    private boolean mIsFavor;

    public BEFavor setGroupId(long groupId) {
        mGroupId = groupId;
        return this;
    }

    public BEFavor setFavor(boolean favor) {
        mIsFavor = favor;
        return this;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public boolean isFavor() {
        return mIsFavor;
    }
}
