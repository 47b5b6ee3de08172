/*
 * Describes one loaded content item through getters, and enterDetail opens its detail page. Lists
 * of items arrive through DPNativeDataListener. Image describes each cover picture that
 * getCoverImageList returns.
 */
package com.bytedance.sdk.dp;

import java.util.List;

/**
 * 单条 UGC 视频数据
 */
public interface IDPNativeData {

    /**
     * 获取视频ID
     */
    long getGroupId();

    /**
     * 获取标签
     */
    String getTag();

    /**
     * 获取视频名称
     */
    String getTitle();

    String getUserName();

    String getUserAvatarUrl();

    /**
     * 获取来源
     */
    String getSource();

    boolean isHasVideo();

    long getVideoDuration();

    long getCommentCount();

    long getCoverMode();

    List<Image> getCoverImageList();

    int getCellType();

    /**
     * 额外数据
     */
    String getDataExtra();

    /**
     * 喜欢
     */
    boolean isLike();

    /**
     * 收藏
     */
    boolean isFavor();

    /**
     * 视频播放量
     */
    int getWatchCount();

    /**
     * 视频点赞数
     */
    int getUpCount();

    /**
     * 进入视频详情
     */
    void enterDetail();

    /**
     * 视频列表加载回调
     */
    interface DPNativeDataListener {

        /**
         * Receives results from the factory's loadNativeNews and the deprecated loadNativeVideo.
         * Each load reports either the item list or an error code and message.
         */
        void onDPNativeDataLoad(List<IDPNativeData> nativeDataList);

        void onDPError(int errorCode, String msg);
    }

    interface Image {

        int getWidth();

        int getHeight();

        String getUrl();

        String getUri();
    }
}
