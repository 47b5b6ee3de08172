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

    /**
     * Counterpart to getView(); called when the host stops using this element.
     */
    void destroy();

}
