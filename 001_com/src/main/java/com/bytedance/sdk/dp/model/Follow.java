/*
 * Carries the result of a follow or unfollow request: a status code, the target user id and
 * profile, a create flag and a description, each kept through plain setters and getters with no
 * checks.
 */
package com.bytedance.sdk.dp.model;

/**
 * 关注请求状态
 */
public class Follow {
    /**
     * These codes are long but mStatus is an int, so passing one to setStatus needs a cast;
     * STATUS_BLOCK is already an int.
     */
    public static final long STATUS_OK = 0;
    public static final long STATUS_ERR_SYSTEM = -2;
    public static final long STATUS_ERR_PARAM = 3;
    public static final long STATUS_ERR_REPEAT_FOLLOW = 4;
    public static final long STATUS_ERR_REPEAT_UNFOLLOW = 5;
    public static final long STATUS_ERR_UID = 6;
    public static final int STATUS_BLOCK = 11;

    private int mStatus;
    private String mUserId;
    private UserInfo mUserInfo;
    private boolean mCreate;
    private String mDescription;

    /**
     * True on a fresh instance, since mStatus starts at 0.
     */
    public boolean isOk() {
        return mStatus == STATUS_OK;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public boolean isCreate() {
        return mCreate;
    }

    public void setCreate(boolean create) {
        mCreate = create;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }
}
