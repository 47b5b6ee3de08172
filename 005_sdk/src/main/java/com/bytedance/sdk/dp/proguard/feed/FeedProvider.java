package com.bytedance.sdk.dp.proguard.feed;

import android.content.Context;

/**
 * 抽象 Feed 提供者接口
 */
public interface FeedProvider {

    /**
     * 是否支持聚合内容
     */
    boolean isSupported();

    /**
     * 是否已初始化
     */
    boolean isInited();

    /**
     * 是否已开放
     */
    boolean isOpen();

    /**
     * 预加载
     */
    void preload();

    /**
     * 释放
     */
    void release();

    /**
     * 创建聚合内容容器
     *
     * @param context 上下文
     * @return 容器
     */
    FeedView createFeedView(Context context);
}
