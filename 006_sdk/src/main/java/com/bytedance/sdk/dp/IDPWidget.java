package com.bytedance.sdk.dp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * 视频组件
 */
public interface IDPWidget {

    /**
     * @return 通用视频组件, 自定义返回Fragment， 一般直接加载使用即可
     */
    @NonNull
    Fragment getFragment();

    /**
     * @return 通用视频组件, 自定义返回Fragment， 一般直接加载使用即可
     */
    @NonNull
    android.app.Fragment getFragment2();

    /**
     * @return 上报用的Fragment，可能为空
     */
    @Deprecated
    @Nullable
    Fragment getReportFragment();

    /**
     * @return 上报用的Fragment，可能为空
     */
    @Deprecated
    @Nullable
    android.app.Fragment getReportFragment2();

    /**
     * back press, if call return true, temp fragment no need to back again, to prevent mistake
     *
     * @return true back press successful, false back press failed
     */
    boolean canBackPress();

    /**
     * getFragment() returns a support-library Fragment and getFragment2() a framework
     * android.app.Fragment. The host uses whichever matches its activity.
     */
    void refresh();

    void scrollToTop();

    void destroy();

    void backRefresh();

    /**
     * 拉端唤起，下拉刷新带入数据
     *
     * @param data 下拉刷新拉端参数，媒体后端返回
     */
    void setPushData(long data);

    /**
     * 拉端唤起，分享带入数据
     *
     * @param data 分享拉端参数，媒体后端返回
     */
    void setAwakeShareData(long data);

    /**
     * 媒体私有拉端参数
     *
     * @param data 媒体私有拉端参数
     */
    void setAwakeData(String data);

    /**
     * 短剧详情：当前播放的集数（从 1 开始）
     */
    int getCurrentDramaIndex();

    /**
     * 短剧详情：打开更多面板
     */
    void openMoreDialog();
}
