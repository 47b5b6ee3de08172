package com.bytedance.sdk.dp.model;

import org.json.JSONObject;

/**
 * The playable model of a video (from the video model API): id, size, and the original JSON the
 * player reads its streams from.
 */
public class VideoM {
    private String mVideoId;
    private int mWidth;
    private int mHeight;
    private JSONObject mOriginal;

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String videoId) {
        mVideoId = videoId;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public JSONObject getOriginal() {
        return mOriginal;
    }

    public void setOriginal(JSONObject original) {
        mOriginal = original;
    }
}
