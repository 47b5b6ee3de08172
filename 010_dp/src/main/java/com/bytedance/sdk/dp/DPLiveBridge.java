package com.bytedance.sdk.dp;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.dp.core.vod.h;
import com.bytedance.sdk.dp.core.vod.i;

/**
 * 直播桥接，用于直播形态的桥接
 */
public final class DPLiveBridge {

    /**
     * 设置环境
     */
    public static void setEnv(String host, String appKey, String appSecret, String domain) {
        // All four arguments are Strings passed by position; keep this order, since a swap will
        // not be caught at compile time.
        i.a(host, appKey, appSecret, domain);
    }

    /**
     * 判断播放器是否初始化了
     *
     * @return true：已初始化，false：未初始化
     */
    public static boolean isTTPlayerInit() {
        return i.a();
    }

    /**
     * 获取关注列表
     *
     * @param context
     * @param eventPage 事件页码
     * @param elementId 事件元素id
     * @param enterType 事件元素名称
     * @param count     关注列表的个数
     */
    public static View getFollowListView(Context context, String eventPage, int elementId, int enterType, int count) {
        return h.a(context, eventPage, elementId, enterType, count);
    }

    /**
     * 刷新关注列表
     *
     * @param view 关注列表 View
     */
    public static void refreshFollowListView(View view) {
        h.a(view);
    }

    /**
     * 关注列表为空
     *
     * @param view 关注列表 View
     * @return LiveData，监听关注列表是否为空
     */
    public static LiveData<Boolean> getFollowListEmpty(View view) {
        return h.b(view);
    }

    /**
     * 关注列表请求错误
     *
     * @param view 关注列表 View
     * @return LiveData，监听关注列表请求是否错误
     */
    public static LiveData<Boolean> getFollowListError(View view) {
        return h.c(view);
    }

    /**
     * 获取直播封面 View
     *
     * @param context
     * @param eventPage 事件页码
     * @param elementId 事件元素id
     */
    public static View getLiveCardView(Context context, int eventPage, int elementId) {
        // Here eventPage is an int, while getFollowListView takes it as a String.
        return h.a(context, eventPage, elementId);
    }

    /**
     * 绑定直播间
     *
     * @param view          直播封面 View，{@link #getLiveCardView(Context, int, int)}
     * @param liveId        直播间 id
     * @param title         直播间名称
     * @param coverUrl      直播间封面图 url
     * @param liveVideoUrl  直播间播放 url
     * @param isOpenSilent  是否预览声音静音播放，true：静音，false：出声
     * @param isAutoPlay    是否自动播放，true：播放，false：不播放
     * @param isShowSilence 是否显示声音图标
     */
    public static void bindRoom(View view, String liveId, String title, String coverUrl, String liveVideoUrl, boolean isOpenSilent, boolean isAutoPlay, boolean isShowSilence) {
        // The three booleans are positional and share a type, so swapping isOpenSilent, isAutoPlay
        // or isShowSilence still compiles but changes behaviour.
        h.a(view, liveId, title, coverUrl, liveVideoUrl, isOpenSilent, isAutoPlay, isShowSilence);
    }

    /**
     * 开始预览播放
     *
     * @param view 直播封面 View，{@link #getLiveCardView(Context, int, int)}
     */
    public static void startPreview(View view) {
        h.d(view);
    }

    /**
     * 结束预览播放
     *
     * @param view    直播封面 View，{@link #getLiveCardView(Context, int, int)}
     * @param destroy 预览播放结束后是否销毁播放器，true：销毁，false：不销毁
     */
    public static void stopPreview(View view, boolean destroy) {
        // Several calls here go to overloads of h.a that differ only in parameter types, so
        // changing an argument's type can silently select another overload.
        h.a(view, destroy);
    }

    /**
     * 直播间是否可预览
     *
     * @param view 直播封面 View，{@link #getLiveCardView(Context, int, int)}
     * @return true：可预览，false：不可预览
     */
    public static boolean enablePreview(View view) {
        return h.e(view);
    }

}
