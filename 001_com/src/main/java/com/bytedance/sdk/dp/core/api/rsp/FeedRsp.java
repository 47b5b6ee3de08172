package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.net.api.BaseRsp;

import org.json.JSONObject;

import java.util.List;

/**
 * The feed API's answer: the items, whether more can be loaded, and the paging cursor and total.
 */
public class FeedRsp extends BaseRsp<List<Feed>> {
    private boolean mHasMore;
    private int mCursor;
    private int mTotal;
    /** The answer as it came (kept for the news cache, which alone asks for its text). */
    private JSONObject mOriginal;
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

    /** The answer's text, made when asked for: only the news cache keeps it. */
    public String getOriginal() {
        return mOriginal == null ? null : mOriginal.toString();
    }

    public void setOriginal(JSONObject original) {
        mOriginal = original;
    }
}
