/*
 * Holds the data for one music track: album cover, author name, title, numeric id and two link
 * strings, each exposed through a plain getter and setter that stores or returns the value
 * unchanged with no validation.
 */
package com.bytedance.sdk.dp.model;

public class Music {
    /**
     * All string fields stay null until their setter runs.
     */
    private String mAlbumCover;
    private String mAuthorName;
    private String mTitle;
    /**
     * 音乐id
     */
    private long mMusicId;
    /** The pages the ringtone's title and icon open. */
    private String mTitleLink;
    private String mIconLink;

    public String getAlbumCover() {
        return mAlbumCover;
    }

    public void setAlbumCover(String albumCover) {
        mAlbumCover = albumCover;
    }

    public String getAuthorName() {
        return mAuthorName;
    }

    public void setAuthorName(String authorName) {
        mAuthorName = authorName;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Returns 0 until setMusicId is called, as long fields default to zero.
     */
    public long getMusicId() {
        return mMusicId;
    }

    public void setMusicId(long musicId) {
        mMusicId = musicId;
    }

    public String getTitleLink() {
        return mTitleLink;
    }

    public void setTitleLink(String titleLink) {
        mTitleLink = titleLink;
    }

    public String getIconLink() {
        return mIconLink;
    }

    public void setIconLink(String iconLink) {
        mIconLink = iconLink;
    }
}
