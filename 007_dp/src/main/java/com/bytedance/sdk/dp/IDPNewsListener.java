/*
 * Callback base for the news feed widget. It adds hooks to the draw listener for refresh, list and
 * related-item clicks, the article detail lifecycle, ad exposure, likes, favorites, orientation
 * and extra tracking points. Every method has an empty body or returns null, so a subclass
 * overrides only the events it cares about. The refresh-finish and video callbacks are redeclared
 * as empty overrides, which replaces whatever the parent class does for them.
 */
package com.bytedance.sdk.dp;

import android.support.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * Description: 图文监听器
 */
public abstract class IDPNewsListener extends IDPDrawListener {

    /**
     * 刷新回调
     */
    public void onDPRefreshStart() {
    }

    /**
     * 刷新回调
     */
    @Override
    public void onDPRefreshFinish() {
    }

    /**
     * 推荐列表item点击回调
     */
    public void onDPNewsItemClick(Map<String, Object> group) {
    }

    /**
     * 相关推荐列表item点击回调
     */
    public void onDPRelatedNewsClick(Map<String, Object> group) {
    }

    /**
     * 视频页点击回调
     */
    @Override
    public void onDPVideoPlay(Map<String, Object> group) {
    }

    /**
     * 视频页暂停播放回调
     */
    @Override
    public void onDPVideoPause(Map<String, Object> group) {
    }

    /**
     * 视频页继续播放回调
     */
    @Override
    public void onDPVideoContinue(Map<String, Object> group) {
    }

    /**
     * 视频播放结束回调
     */
    @Override
    public void onDPVideoOver(Map<String, Object> group) {
    }

    /**
     * 文章页进入回调
     */
    public void onDPNewsDetailEnter(Map<String, Object> group) {
    }

    /**
     * 文章页load完成回调
     */
    public void onDPNewsDetailLoad(IDPWidget widget) {
    }

    /**
     * 广告被曝光回调
     */
    public void onDPNewsAdVisible(IDPWidget widget, DPAdSpace adSpace) {
    }

    /**
     * 文章页退出回调
     */
    public void onDPNewsDetailExit(Map<String, Object> group) {
    }

    /**
     * 文章页退出回调
     */
    public void onDPNewsDetailExitOnce(Map<String, Object> group) {
    }

    /**
     * 监听图文列表点击滚动条事件
     */
    public void onDPNewsScrollTop(@Nullable Map<String, Object> group) {
    }

    /**
     * 视频喜点击回调
     */
    public void onDPNewsLike(@Nullable Map<String, Object> group, @Nullable IDPNativeData data) {
    }

    /**
     * 视频收藏点击回调
     */
    public void onDPNewsFavor(@Nullable Map<String, Object> group, @Nullable IDPNativeData data) {
    }

    /**
     * 视频转屏回调
     */
    public void onDPNewsVideoDetailOrientation(Map<String, Object> group) {
    }

    /**
     * 其他位置埋点A回调
     */
    public void onDPNewsOtherA(Map<String, Object> group) {
    }

    /**
     * 其他位置埋点B回调
     */
    public void onDPNewsOtherB(Map<String, Object> group) {
    }

    /**
     * 其他位置埋点C回调
     */
    public void onDPNewsOtherC(Map<String, Object> group) {
    }

    /**
     * 其他位置埋点D回调
     */
    public void onDPNewsOtherD(Map<String, Object> group) {
    }

    /**
     * feed 数据过滤
     *
     * @param newsList 过滤后feed数据
     * @return 根据最新的过滤操作返回被过滤的feed-gid 用于sdk标记，防止反复出现被过滤的数据， 如果不进行 feed-gid, 则传null或者空数组
     */
    public List<Long> onDPNewsFilter(List<Map<String, Object>> newsList) {
        // By default no filtered items are recorded. An override that removes entries from
        // newsList should return their group ids so those entries are not shown again.
        return null;
    }
}
