/*
 * Base class for callbacks from the drama component. Every callback has an empty default body, so
 * a subclass overrides only the events it needs. Two methods let the host influence playback:
 * isNeedBlock reports whether an episode should be locked, and showAdIfNeeded gets a Callback to
 * call when the reward arrives.
 */
package com.bytedance.sdk.dp;

import android.support.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * 短剧组件的监听器，当前支持这些回调
 */
public abstract class IDPDramaListener extends IDPBaseListener {
    // 跳转播放进度
    public void onDPSeekTo(int index, long currentDuration) {
    }

    // 页面切换
    public void onDPPageChange(int index, Map<String, Object> extraInfo) {

    }

    // 播放中
    public void onDPVideoPlay(Map<String, Object> extraInfo) {
    }

    // 暂停
    public void onDPVideoPause(Map<String, Object> extraInfo) {
    }

    // 继续播放
    public void onDPVideoContinue(Map<String, Object> extraInfo) {
    }

    // 播完当前集
    public void onDPVideoCompletion(Map<String, Object> extraInfo) {
    }

    // 短剧播放完
    public void onDPVideoOver(Map<String, Object> extraInfo) {
    }

    public void onDPClose() {
    }

    // 请求开始
    public void onDPRequestStart(@Nullable Map<String, Object> extraInfo) {
    }

    // 请求失败
    public void onDPRequestFail(int code, String message, @Nullable Map<String, Object> extraInfo) {
    }

    // 请求成功
    public void onDPRequestSuccess(List<Map<String, Object>> list) {
    }

    // 是否需要锁定当前剧集
    public boolean isNeedBlock(DPDrama drama, int index, @Nullable Map<String, Object> extraInfo) {
        // Returns false by default, so no episode is locked unless a subclass overrides this.
        return false;
    }

    // 按需展示广告，奖励到达时通过 callback 通知
    public void showAdIfNeeded(DPDrama drama, Callback callback, @Nullable Map<String, Object> extraInfo) {
    }

    /**
     * 切换到其他剧
     */
    public void onDramaSwitch(@Nullable Map<String, Object> extraInfo) {
    }

    /**
     * Passed to showAdIfNeeded. Calling onDramaRewardArrived reports that the reward has arrived.
     */
    public interface Callback {
        void onDramaRewardArrived();
    }
}
