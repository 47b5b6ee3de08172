package com.bytedance.sdk.dp.model;

import java.util.List;

/**
 * A video of a feed item: its poster and its stream urls.
 */
public class Video {
    private String mPosterUrl;
    private List<VideoUrl> mVideoUrls;

    public String getPosterUrl() {
        return mPosterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        mPosterUrl = posterUrl;
    }

    public List<VideoUrl> getVideoUrls() {
        return mVideoUrls;
    }

    public void setVideoUrls(List<VideoUrl> videoUrls) {
        mVideoUrls = videoUrls;
    }
}
