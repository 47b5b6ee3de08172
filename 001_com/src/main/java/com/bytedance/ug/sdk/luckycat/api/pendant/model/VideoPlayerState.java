/*
 * Tracks playback state for the videos. It records the video now playing, through start and stop
 * calls that are synchronized, and separately the video played with a task against the last video
 * completed. The second pair lets the first call after a replay tell whether the same video is
 * being watched again. Ad flag, duration and start time are plain holder fields.
 */
package com.bytedance.ug.sdk.luckycat.api.pendant.model;

import android.text.TextUtils;

public class VideoPlayerState {

    //播放的视频的 id
    private String mPlayingVideoId;
    //是否有视频正在播放
    private boolean mPlayingVideo;

    //带任务播放中的视频
    private String mPlayingVideoWithTask;
    //最近一次播放完成的视频
    private String mLastCompleteVideo;

    //是否是广告
    private boolean mIsAd;
    //视频总时长
    private long mDuration;
    //开始播放的时间
    private long mStartPlayTime;

    public synchronized void setOnStartVideo(String videoId) {
        mPlayingVideoId = videoId;
        mPlayingVideo = true;
    }

    /**
     * The argument is not compared: any stop clears the current video, even one naming a different
     * id.
     */
    public synchronized void onStopVideo(String videoId) {
        mPlayingVideoId = null;
        mPlayingVideo = false;
    }

    public String getCurrentPlayingVideo() {
        // A null or empty id gives "0", so the result is never null.
        return TextUtils.isEmpty(mPlayingVideoId) ? "0" : mPlayingVideoId;
    }

    public boolean isPlayingVideo() {
        return mPlayingVideo;
    }

    /**
     * 记录带任务播放的视频，并返回它是否是最近一次播放完成的视频；
     * 不是同一个视频时清除播放完成记录
     */
    public boolean setPlayVideoWhenActiveAndCheckIsPlayAgain(String videoId) {
        mPlayingVideoWithTask = videoId;
        // The check runs before the clearing step so it sees the earlier completion. Complete A,
        // then start A: returns true and keeps A. Start B: returns false and clears the record, so
        // starting A again also returns false. With no completion recorded and a null id, it
        // returns true, because null equals null.
        boolean isPlayAgain = isPlayingVideoAgainWhenActive();
        if (!TextUtils.equals(videoId, mLastCompleteVideo)){
            mLastCompleteVideo = null;
        }
        return isPlayAgain;
    }

    /**
     * 检查带任务播放的视频是否是最近一次播放完成的同一个视频
     */
    public boolean isPlayingVideoAgainWhenActive() {
        return TextUtils.equals(mLastCompleteVideo,mPlayingVideoWithTask);
    }

    /**
     * 设置播放完成的视频
     */
    public void setStopPlayVideoWhenActive(String videoId) {
        mLastCompleteVideo = videoId;
    }

    public boolean isAd() {
        return mIsAd;
    }

    public void setIsAd(boolean isAd) {
        mIsAd = isAd;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public long getStartPlayTime() {
        return mStartPlayTime;
    }

    public void setStartPlayTime(long startPlayTime) {
        mStartPlayTime = startPlayTime;
    }
}
