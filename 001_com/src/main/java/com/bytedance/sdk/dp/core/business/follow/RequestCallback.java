package com.bytedance.sdk.dp.core.business.follow;

/**
 * The result of a follow or unfollow: 0 done, 11 the author is blocked, other values failed.
 */
public interface RequestCallback {
    void callback(int result);
}
