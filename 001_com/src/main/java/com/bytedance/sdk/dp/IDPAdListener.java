/*
 * Hooks for each stage of an ad, from request and fill through show, playback and click. Every
 * method has an empty body, so a subclass overrides only the stages it needs, and each call
 * receives its event data as a map.
 */
package com.bytedance.sdk.dp;

import java.util.Map;

/**
 * 广告回调监听：请求、填充、展示、播放与点击。默认实现什么也不做，按需覆写。
 */
public abstract class IDPAdListener {

    public void onDPAdRequest(Map<String, Object> map) {
    }

    public void onDPAdRequestSuccess(Map<String, Object> map) {
    }

    public void onDPAdRequestFail(int code, String msg, Map<String, Object> map) {
    }

    public void onDPAdFillFail(Map<String, Object> map) {
    }

    public void onDPAdShow(Map<String, Object> map) {
    }

    public void onDPAdPlayStart(Map<String, Object> map) {
    }

    public void onDPAdPlayPause(Map<String, Object> map) {
    }

    public void onDPAdPlayContinue(Map<String, Object> map) {
    }

    public void onDPAdPlayComplete(Map<String, Object> map) {
    }

    public void onDPAdClicked(Map<String, Object> map) {
    }
}
