/*
 * Mutable bean holding the id, name, cursor, total, owning user id and creation time of a mix.
 * Each private field has a plain getter and setter with no validation, so callers must set each
 * value themselves, and unset fields keep their defaults of zero or null.
 */
package com.bytedance.sdk.dp.model;

/**
 * 视频所属合集Info
 */
public class AwemeMixInfo {
    private long mMixId;
    private String mMixName;
    private int mCursor;
    private int mTotal;
    private long mUserId;
    private long mCreateTime;

    public long getMixId() {
        return mMixId;
    }

    public void setMixId(long mixId) {
        this.mMixId = mixId;
    }

    public String getMixName() {
        return mMixName;
    }

    public void setMixName(String mixName) {
        this.mMixName = mixName;
    }

    public int getCursor() {
        return mCursor;
    }

    public void setCursor(int mCursor) {
        this.mCursor = mCursor;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int mTotal) {
        this.mTotal = mTotal;
    }

    public long getUserId() {
        return mUserId;
    }

    public void setUserId(long mUserId) {
        this.mUserId = mUserId;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long mCreateTime) {
        this.mCreateTime = mCreateTime;
    }
}
