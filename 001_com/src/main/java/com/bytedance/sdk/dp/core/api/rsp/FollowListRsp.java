/*
 * The users sit in BaseRsp's data; the cursor and has-more flag sit here. Unlike the other paged
 * answers, this one carries no total.
 */
package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.dp.net.api.BaseRsp;

import java.util.List;

/**
 * A page of the authors the user follows: {"data":[user...],"cursor","has_more"}.
 */
public class FollowListRsp extends BaseRsp<List<UserInfo>> {
    private int mCursor;
    /**
     * Stays false until set, which reads as no further page.
     */
    private boolean mHasMore;

    public int getCursor() {
        return mCursor;
    }

    public void setCursor(int cursor) {
        mCursor = cursor;
    }

    public boolean isHasMore() {
        return mHasMore;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }
}
