package com.bytedance.sdk.dp.proguard.feed;

import android.view.View;

/**
 * 聚合内容容器接口
 */
public interface FeedView {
    /**
     * 容器视图
     *
     * @return 视图
     */
    View getView();

    /**
     * 设置回调
     *
     * @param callback 回调
     */
    void setCallback(FeedViewCallback callback);

    /**
     * 是否可见
     *
     * @return true-可见
     */
    boolean isVisible();

    /**
     * Declares no methods; it only types the argument of setCallback.
     */
    interface FeedViewCallback {

    }

    void setAdCodeId(String depende);

    void setTag(String featureInfo);
}
