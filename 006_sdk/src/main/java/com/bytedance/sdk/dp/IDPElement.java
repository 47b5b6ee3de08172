/*
 * One element inserted into a feed. It offers content getters, its View, playback control through
 * start, pause, stop and mute, and lifecycle calls through refresh and destroy. Show reporting
 * comes with or without an exposure start time.
 */
package com.bytedance.sdk.dp;

import android.view.View;

import java.util.List;

/**
 * 视频插入流元素
 */
public interface IDPElement {

    void reportShow();

    void showInnerPush();

    IDPUserProfile getUserProfile();

    String getTitle();

    String getUserName();

    int getCommentCount();

    List<IDPNativeData> getApiDatas();

    /**
     * 发布时间戳
     */
    long getPublishTime();

    View getView();

    void refresh();

    void destroy();

    /**
     * 内容 id
     */
    long getGid();

    /**
     * 短剧卡片的短剧，其他卡片为 null
     */
    DPDrama getDrama();

    /**
     * 曝光上报，带曝光开始时间
     */
    void reportShow(long startTime);

    /**
     * 卡片视频是否在播放；无视频的卡片为 null
     */
    Boolean isPlaying();

    void start();

    void pause();

    void stop();

    void setMute(boolean mute);
}
