/*
 * Mutable user record whose setters return the same object so calls can be chained. The user id
 * defaults to 0 and the name and avatar URL default to null.
 */
package com.bytedance.sdk.dp;

public class DPUser {
    private long mUserId;
    private String mName;
    private String mAvatarUrl;

    public long getUserId() {
        return mUserId;
    }

    public DPUser setUserId(long userId) {
        mUserId = userId;
        return this;
    }

    public String getName() {
        return mName;
    }

    public DPUser setName(String name) {
        mName = name;
        return this;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public DPUser setAvatarUrl(String avatarUrl) {
        mAvatarUrl = avatarUrl;
        return this;
    }

    @Override
    public String toString() {
        // Wraps the numeric user id in single quotes like the string fields, and prints unset
        // strings as null.
        return "DPUser{" +
                "mUserId='" + mUserId + '\'' +
                ", mName='" + mName + '\'' +
                ", mAvatarUrl='" + mAvatarUrl + '\'' +
                '}';
    }
}
