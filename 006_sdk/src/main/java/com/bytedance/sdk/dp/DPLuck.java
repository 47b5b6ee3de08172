/*
 * Lets the host register lucky-button listeners and a view callback, and starts the red-packet
 * service once the welfare SDK reports that it has initialized. Each registration method writes
 * into a static field on LuckInfo, so a later call replaces the earlier registration for the whole
 * process. The SCENE_* constants number the placements.
 */
package com.bytedance.sdk.dp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.service.red.IDPRedInnerService;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

/**
 * 幸运钮使用说明
 * 各模块的接入点
 */
public class DPLuck {
    /**
     * 模块切换回调
     */
    public interface Callback {
        /**
         * 根据传递的模块id进行view的切换
         */
        View getLuckView(@NonNull Context context, int sceneId);
    }

    /**
     * 竖版视频tab页接入点id
     */
    public static int SCENE_DRAW = 1001;
    /**
     * 九宫格tab页接入点id
     */
    public static int SCENE_GRID = 1002;
    /**
     * 个人中心tab页接入点id
     */
    public static int SCENE_AUTHOR = 1003;
    /**
     * 视频详情页id
     */
    public static int SCENE_PLAY_ACTIVITY = 1004;
    /**
     * 信息tab页接入点id
     */
    public static int SCENE_NEWS_FEED_TABS = 1011;
    /**
     * 信息单列tab页接入点id
     */
    public static int SCENE_NEWS_FEED_ONE_TAB = 1012;
    /**
     * 文章详情页id
     */
    public static int SCENE_NEWS_DETAIL_TEXT = 1021;
    /**
     * 视频详情页id（信息流）
     */
    public static int SCENE_NEWS_DETAIL_VIDEO = 1022;

    /**
     * 视频类接入点监听
     */
    public static void drawListener(@NonNull IDPLuckListener listener) {
        // Replaces any earlier draw listener; there is no method to unregister one. The @NonNull
        // annotation does not check for null at runtime.
        LuckInfo.sDrawListener = listener;
    }

    /**
     * 信息类接入点监听
     */
    public static void newsListener(@NonNull IDPLuckListener listener) {
        LuckInfo.sNewsListener = listener;
    }

    /**
     * 九宫格接入点监听
     */
    public static void gridListener(@NonNull IDPLuckListener listener) {
        LuckInfo.sGridListener = listener;
    }

    /**
     * 幸运钮可见控制
     * 返回view来控制可见或者不可见
     */
    public static void callback(@NonNull Callback callback) {
        LuckInfo.sCallback = callback;
    }


    /**
     * 福利 SDK 初始化结果：成功后启动红包服务
     */
    public static void invokeLuckyCatInitCallback(boolean success) {
        // A false result is ignored with no retry. The service is started only when ServiceManager
        // returns a non-null IDPRedInnerService; otherwise nothing happens.
        if (success) {
            IDPRedInnerService red = ServiceManager.getInstance().getService(IDPRedInnerService.class);
            if (red != null) {
                red.init();
            }
        }
    }
}
