/*
 * The collections themselves sit in BaseRsp's data. The cursor, total and has-more flag sit here
 * and are set through setters by whoever parses the answer.
 */
package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.model.AuthorMixInfo;
import com.bytedance.sdk.dp.net.api.BaseRsp;

import java.util.List;

/**
 * A page of an author's collections: {"data":[mix...],"cursor","total","has_more"}.
 */
public class AuthorMixRsp extends BaseRsp<List<AuthorMixInfo>> {
    private int mCursor;
    private int mTotal;
    /**
     * Defaults to false, so an answer whose flag was never set reads as having no further page.
     */
    private boolean mHasMore;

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

    public boolean isHasMore() {
        return mHasMore;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }
}
