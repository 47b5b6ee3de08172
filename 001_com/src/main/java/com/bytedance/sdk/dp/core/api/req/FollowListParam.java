package com.bytedance.sdk.dp.core.api.req;

/**
 * A page of the follow list: how many, after which cursor.
 */
public class FollowListParam {
    public int mCount = 20;
    public int mLastCursor;

    public FollowListParam setCount(int count) {
        mCount = count;
        return this;
    }

    public FollowListParam setLastCursor(int cursor) {
        mLastCursor = cursor;
        return this;
    }
}
