package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * The comment count of an item changed.
 */
public class BECommentUpdate extends BusEvent {
    public final long groupId;
    public final int commentCount;

    public BECommentUpdate(long groupId, int count) {
        this.groupId = groupId;
        this.commentCount = count;
    }
}
