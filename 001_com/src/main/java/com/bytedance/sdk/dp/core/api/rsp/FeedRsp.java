package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.net.api.BaseRsp;

import java.util.List;

/**
 * The feed API's answer: the items, whether more can be loaded, and the paging cursor and total.
 */
public class FeedRsp extends BaseRsp<List<Feed>> {
    private boolean mHasMore;
    private int mCursor;
    private int mTotal;
    /** The answer as it came (kept for the news cache). */
    private String mOriginal;
    /** How many videos the author has (author pages). */
    private int mWorksCount;

    public boolean isHasMore() {
        return mHasMore;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public int getCursor() {
        return mCursor;
    }

    public void setCursor(int cursor) {
        mCursor = cursor;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int total) {
        mTotal = total;
    }

    public int getWorksCount() {
        return mWorksCount;
    }

    public void setWorksCount(int worksCount) {
        mWorksCount = worksCount;
    }

    public String getOriginal() {
        return mOriginal;
    }

    public void setOriginal(String original) {
        mOriginal = original;
    }
}
