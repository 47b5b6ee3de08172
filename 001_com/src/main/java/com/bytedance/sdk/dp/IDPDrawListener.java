package com.bytedance.sdk.dp;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * 短视频信息回调监听
 */
public abstract class IDPDrawListener extends IDPBaseListener {

    /**
     * 刷新结束
     */
    public void onDPRefreshFinish() {
    }

    /**
     * 列表数据变化回调
     */
    public void onDPListDataChange(Map<String, Object> map) {
    }

    /**
     * 进度条拖动的选择进度回调
     *
     * @param from 当前播放位置
     * @param to   目标播放位置
     */
    public void onDPSeekTo(int from, long to) {
    }

    /**
     * 翻页回调
     *
     * @param index 当前选中位置
     */
    @Deprecated
    public void onDPPageChange(int index) {
    }

    /**
     * 翻页回调，每翻动一页回调一次，详细参数信息请看 {@code Map} 参数中获取
     *
     * @param index 当前选中位置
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
     * 暂停回调，详细参数信息请看 {@code Map} 参数中获取
     *
     * @param map 参数
     */
    public void onDPVideoPause(Map<String, Object> map) {
    }

    /**
     * 继续播放回调，详细参数信息请看 {@code Map} 参数中获取
     *
     * @param map 参数
     */
    public void onDPVideoContinue(Map<String, Object> map) {
    }

    /**
     * 播放完成回调，详细参数信息请看 {@code Map} 参数中获取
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
     * 回调结果: 关闭页面
     */
    public void onDPClose() {
    }

    /**
     * 回调结果: 举报完成
     */
    @Deprecated
    public void onDPReportResult(boolean result) {
    }

    /**
     * 回调结果: 举报完成，详细参数信息请看 {@code Map} 参数中获取
     */
    public void onDPReportResult(boolean result, Map<String, Object> map) {
    }

    /**
     * 开始请求视频
     *
     * @param map 参数
     */
    public void onDPRequestStart(@Nullable Map<String, Object> map) {
    }

    /**
     * 视频请求失败
     *
     * @param errorCode 错误码
     * @param msg       错误信息
     * @param map       参数
     */
    public void onDPRequestFail(int errorCode, String msg, @Nullable Map<String, Object> map) {
    }

    /**
     * 请求成功
     *
     * @param data 数据集合
     */
    public void onDPRequestSuccess(List<Map<String, Object>> data) {
    }

    /**
     * 点击头像回调，详细参数信息请看 {@code Map} 参数中获取
     *
     * @param map 参数
     */
    public void onDPClickAvatar(Map<String, Object> map) {
    }

    /**
     * 点击作者名回调，详细参数信息请看 {@code Map} 参数中获取
     *
     * @param map 参数
     */
    public void onDPClickAuthorName(Map<String, Object> map) {
    }

    /**
     * 点击评论回调，详细参数信息请看 {@code Map} 参数中获取
     *
     * @param map 参数
     */
    public void onDPClickComment(Map<String, Object> map) {
    }

    /**
     * 点赞回调，详细参数信息请看 {@code Map} 参数中获取
     *
     * @param like 是否点赞
     * @param map  参数
     */
    public void onDPClickLike(boolean like, Map<String, Object> map) {
    }

    /**
     * 点击分享回调，详细参数信息请看 {@code Map} 参数中获取
     *
     * @param map 参数
     */
    public void onDPClickShare(Map<String, Object> map) {
    }

    /**
     * 页面状态更新回调
     *
     * @param state 页面状态枚举 {@link DPPageState}
     */
    public void onDPPageStateChanged(DPPageState state) {
    }

    /**
     * 创建问答视图
     *
     * @param parent 父容器
     * @return 问答视图
     */
    public View onCreateQuizView(ViewGroup parent) {
        // Null means no quiz view. A non-null view is the one later handed to onQuizBindData.
        return null;
    }

    /**
     * 给问答视图传递数据
     *
     * @param view       {@link #onCreateQuizView(ViewGroup)} 方法返回的 view
     * @param options    选项
     * @param correctIdx 正确选项位置
     * @param userIdx    用户选择位置
     * @param handler    问答数据处理者
     * @param ext        扩展信息
     */
    public void onQuizBindData(View view, List<String> options, int correctIdx, int userIdx,
                               IDPQuizHandler handler, Map<String, Object> ext) {
    }

    /**
     * 频道切换监听
     *
     * @param channelId 已切换的新频道 id
     */
    public void onChannelTabChange(int channelId) {
    }

    /**
     * No-op by default; it has the same signature as the buffer callback in IDPDramaListener.
     */
    public void onDPVideoBufferChange(int type, long duration, long totalSize, Map<String, Object> map) {

    }
}
