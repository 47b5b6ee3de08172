package com.bytedance.sdk.dp;

import android.support.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * 短剧信息回调监听
 */
@SuppressWarnings({"EmptyMethod", "UnusedParameters"})
public abstract class IDPDramaListener extends IDPBaseListener {
    /**
     * 进度条拖动的选择进度回调
     *
     * @param from 操作类型
     * @param to   目标播放位置
     */
    public void onDPSeekTo(int from, long to) {
    }

    /**
     * 翻页回调，每翻动一页回调一次，详细参数信息请看 {@code Map} 参数中获取
     *
     * @param index 当前选中位置
     * @param map   参数
     */
    public void onDPPageChange(int index, Map<String, Object> map) {
    }

    /**
     * 播放回调，详细参数信息请看 {@code Map} 参数中获取
     *
     * @param map 参数
     */
    public void onDPVideoPlay(Map<String, Object> map) {
    }

    /**
     * 暂停回调
     *
     * @param map 参数
     */
    public void onDPVideoPause(Map<String, Object> map) {
    }

    /**
     * 继续播放回调
     *
     * @param map 参数
     */
    public void onDPVideoContinue(Map<String, Object> map) {
    }

    /**
     * 播放完成回调
     *
     * @param map 参数
     */
    public void onDPVideoCompletion(Map<String, Object> map) {
    }

    /**
     * 视频结束回调，详细参数信息请看 {@code Map} 参数中获取
     *
     * @param map 参数
     */
    public void onDPVideoOver(Map<String, Object> map) {
    }

    /**
     * 视频时长变化回调
     *
     * @param totalTime 当前视频总时长
     * @param pts       当前播放进度
     * @param map       参数
     */
    public void onDPVideoDurationChange(long totalTime, long pts, Map<String, Object> map) {
    }

    /**
     * 视频缓冲变化回调
     *
     * @param type      状态类型
     * @param duration  长度
     * @param totalSize 大小
     * @param map       参数
     */
    public void onDPVideoBufferChange(int type, long duration, long totalSize, Map<String, Object> map) {
    }

    /**
     * 回调结果: 关闭页面
     */
    public void onDPClose() {
    }

    /**
     * 开始请求短剧
     *
     * @param map 参数
     */
    public void onDPRequestStart(@Nullable Map<String, Object> map) {
    }

    /**
     * 短剧请求失败
     *
     * @param code 错误码
     * @param msg  错误信息
     * @param map  参数
     */
    public void onDPRequestFail(int code, String msg, @Nullable Map<String, Object> map) {
    }

    /**
     * 请求成功
     *
     * @param data 数据集合
     */
    public void onDPRequestSuccess(List<Map<String, Object>> data) {
    }

    /**
     * 是否需要阻断继续播放
     */
    public boolean isNeedBlock(DPDrama drama, int total, @Nullable Map<String, Object> map) {
        // Returning false lets playback continue, so nothing is ever blocked unless a subclass
        // overrides this.
        return false;
    }

    // The default does nothing and never calls callback. onDramaRewardArrived on the callback is
    // the signal that lifts a block.
    public void showAdIfNeeded(DPDrama drama, Callback callback, @Nullable Map<String, Object> map) {

    }

    /**
     * 切剧触发
     */
    public void onDramaSwitch(@Nullable Map<String, Object> map) {

    }

    /**
     * 短剧广告展示
     */
    public void onDramaGalleryShow(@Nullable Map<String, Object> map) {

    }

    /**
     * 短剧广告被点击
     */
    public void onDramaGalleryClick(@Nullable Map<String, Object> map) {

    }

    /**
     * 解锁弹窗展示
     */
    public void onRewardDialogShow(@Nullable Map<String, Object> map) {

    }

    // A plain string; compare the action argument with equals.
    public static String UNLOCK_ACTION_CONFIRM = "unlock_action_confirm";//解锁弹窗，确认按钮

    // A plain string; compare the action argument with equals.
    public static String UNLOCK_ACTION_CANCEL = "unlock_action_cancel";//解锁弹窗，取消按钮

    /**
     * 解锁弹窗用户操作
     *
     * @param action {@link #UNLOCK_ACTION_CONFIRM} 或 {@link #UNLOCK_ACTION_CANCEL}
     * @param map    参数
     */
    public void onUnlockDialogAction(String action, @Nullable Map<String, Object> map) {

    }

    // Passed into showAdIfNeeded; calling its method reports that the reward arrived, so playback
    // may resume.
    public interface Callback {
        /**
         * 奖励已到达，解除阻塞，可以继续播放
         */
        void onDramaRewardArrived();
    }

}
