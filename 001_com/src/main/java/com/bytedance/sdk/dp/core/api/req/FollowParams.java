package com.bytedance.sdk.dp.core.api.req;

/**
 * A follow or unfollow request: whom, from which item and list, and the entry (source) it came
 * from.
 */
public class FollowParams {
    public String mUserId;
    public long mGroupId;
    public String mCategory;
    public int mSource;

    public static FollowParams build() {
        return new FollowParams();
    }

    public FollowParams setUserId(String userId) {
        mUserId = userId;
        return this;
    }

    public FollowParams setGroupId(long groupId) {
        mGroupId = groupId;
        return this;
    }

    public FollowParams setCategory(String category) {
        mCategory = category;
        return this;
    }

    public FollowParams setSource(int source) {
        mSource = source;
        return this;
    }
}
