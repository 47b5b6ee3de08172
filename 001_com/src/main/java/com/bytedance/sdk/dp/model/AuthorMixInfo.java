package com.bytedance.sdk.dp.model;

/**
 * A collection (mix) of an author's videos: its id, name, how many videos and its cover.
 */
public class AuthorMixInfo {
    private long mMixId;
    private String mMixName;
    private int mMixTotal;
    private String mCoverUrl;

    public long getMixId() {
        return mMixId;
    }

    public void setMixId(long mixId) {
        mMixId = mixId;
    }

    public String getMixName() {
        return mMixName;
    }

    public void setMixName(String mixName) {
        mMixName = mixName;
    }

    public int getMixTotal() {
        return mMixTotal;
    }

    public void setMixTotal(int mixTotal) {
        mMixTotal = mixTotal;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        mCoverUrl = coverUrl;
    }
}
