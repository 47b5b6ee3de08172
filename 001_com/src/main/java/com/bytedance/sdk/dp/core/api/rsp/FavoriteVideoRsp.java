/*
 * The feeds sit in BaseRsp's data. The total, cursor and has-more flag sit here and are set
 * through setters by whoever parses the answer.
 */
package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.net.api.BaseRsp;

import java.util.List;

/**
 * A page of the user's liked videos: {"data":[feed...],"total","cursor","has_more"}.
 */
public class FavoriteVideoRsp extends BaseRsp<List<Feed>> {
    private int mTotal;
    /**
     * The ints default to 0 and the flag to false, so an unset answer reads as total 0, cursor 0
     * and no more pages.
     */
    private int mCursor;
    private boolean mHasMore;

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int total) {
        mTotal = total;
    }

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
