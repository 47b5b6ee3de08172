/*
 * Hooks the SDK can call for video playback, grid clicks and news detail reading. All the bodies
 * are empty, so a subclass overrides only the callbacks it needs.
 */
package com.bytedance.sdk.dp;

import android.view.View;

import java.util.Map;

/**
 * 福利版监听：视频播放进度、宫格点击与图文详情的阅读情况，用于发放奖励。默认实现什么也不做。
 */
public abstract class IDPLuckListener {

    public void onDPVideoPlay(Map<String, Object> map) {
    }

    public void onDPVideoPause(Map<String, Object> map) {
    }

    public void onDPVideoContinue(Map<String, Object> map) {
    }

    public void onDPVideoOver(Map<String, Object> map) {
    }

    public void onDPVideoCompletion(Map<String, Object> map) {
    }

    public void onDPGridItemClick(Map<String, Object> map) {
    }

    public void onDPNewsDetailEnter(Map<String, Object> map) {
    }

    public void onDPNewsDetailExit(Map<String, Object> map) {
    }

    public void onDPNewsDetailLoadingOver(Map<String, Object> map) {
    }

    /**
     * Receives the scrolled view, its new and previous vertical offsets and a scroll state instead
     * of a map.
     */
    public void onDPNewsDetailScrollChange(View view, int scrollY, int oldScrollY, int scrollState) {
    }

    public void onNotifyToast() {
    }

    /** The news detail page was left (no data). */
    public void onDPNewsDetailExit2() {
    }
}
