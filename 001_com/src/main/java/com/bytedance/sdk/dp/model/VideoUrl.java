/*
 * Describes one video source: a primary and a backup URL, a file hash, numeric size, expiry,
 * bitrate and dimension fields, and definition and type strings. It is a plain bean with no
 * checks. Unset numbers read as 0 and unset strings as null.
 */
package com.bytedance.sdk.dp.model;

public class VideoUrl {

    private String mUrl;
    private String mBackupUrl;
    private String mFileHash;
    private long mSize;
    /**
     * A raw long with no unit applied here; 0 means it was never set.
     */
    private long mExpire;
    private String mDefinition; // 清晰度
    private String mVideoType;
    private int mBitrate;
    private int mWidth;
    private int mHeight;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * Stored separately from the primary URL. Nothing here falls back from one to the other, so
     * callers choose which to use.
     */
    public String getBackupUrl() {
        return mBackupUrl;
    }

    public void setBackupUrl(String backupUrl) {
        this.mBackupUrl = backupUrl;
    }

    public String getFileHash() {
        return mFileHash;
    }

    public void setFileHash(String fileHash) {
        this.mFileHash = fileHash;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public long getExpire() {
        return mExpire;
    }

    public void setExpire(long expire) {
        this.mExpire = expire;
    }

    public String getDefinition() {
        return mDefinition;
    }

    public void setDefinition(String definition) {
        this.mDefinition = definition;
    }

    public String getVideoType() {
        return mVideoType;
    }

    public void setVideoType(String videoType) {
        this.mVideoType = videoType;
    }

    public int getBitrate() {
        return mBitrate;
    }

    public void setBitrate(int bitrate) {
        this.mBitrate = bitrate;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }
}
