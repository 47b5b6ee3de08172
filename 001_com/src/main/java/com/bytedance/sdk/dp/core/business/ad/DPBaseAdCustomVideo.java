/*
 * Lets a subclass implement IDPAd.CustomVideo by overriding only the callbacks it needs, leaving
 * the rest as no-ops.
 */
package com.bytedance.sdk.dp.core.business.ad;

/**
 * 自定义视频广告基础实现，视频播放上报均为空实现。
 */
public abstract class DPBaseAdCustomVideo implements IDPAd.CustomVideo {

    @Override
    public String getVideoUrl() {
        // Stays null unless a subclass overrides this to supply a URL.
        return null;
    }

    @Override
    public void reportVideoStart() {

    }

    @Override
    public void reportVideoPause(long duration) {

    }

    @Override
    public void reportVideoContinue(long duration) {

    }

    @Override
    public void reportVideoFinish() {

    }

    @Override
    public void reportVideoBreak(long duration) {

    }

    @Override
    public void reportVideoAutoStart() {

    }

    @Override
    public void reportVideoStartError(int code, int extra) {

    }

    /**
     * The duration, code and extra arguments are all discarded here.
     */
    @Override
    public void reportVideoError(long duration, int code, int extra) {

    }
}
