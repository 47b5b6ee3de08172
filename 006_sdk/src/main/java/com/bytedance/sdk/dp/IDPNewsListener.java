/*
 * Callback base for the news feed. Every method has an empty body or returns null or false, so a
 * subclass overrides only the events it needs. onDPRefreshFinish and the four video methods
 * override IDPDrawListener versions with empty bodies, which drops any behaviour inherited for
 * them. Report fields arrive as maps keyed by string.
 */
package com.bytedance.sdk.dp;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * 资讯信息流回调
 */
public abstract class IDPNewsListener extends IDPDrawListener {

    public void onDPRefreshStart() {
    }

    @Override
    public void onDPRefreshFinish() {
    }

    public void onDPNewsItemClick(Map<String, Object> map) {
    }

    public void onDPRelatedNewsClick(Map<String, Object> map) {
    }

    @Override
    public void onDPVideoPlay(Map<String, Object> map) {
    }

    @Override
    public void onDPVideoPause(Map<String, Object> map) {
    }

    @Override
    public void onDPVideoContinue(Map<String, Object> map) {
    }

    @Override
    public void onDPVideoOver(Map<String, Object> map) {
    }

    public void onDPNewsDetailEnter(Map<String, Object> map) {
    }

    public void onDPNewsDetailLoad() {
    }

    public void onDPNewsDetailExit(Map<String, Object> map) {
    }

    /**
     * 详情页退出（无参数）
     */
    public void onDPNewsDetailExit2() {
    }

    /**
     * 详情页滚动
     */
    public void onDPNewsDetailScrollChange(View view, int scrollY, int oldScrollY, int scrollState) {
    }

    /**
     * 详情页加载完成
     */
    public void onDPNewsDetailLoadingOver(Map<String, Object> map) {
    }

    public void onDPNewsDetailExitOnce(Map<String, Object> map) {
    }

    /**
     * Returns null by default, which supplies no stick view. An override may build one with the
     * given context and parent.
     */
    public View onDPStickView(Context context, ViewGroup parent) {
        return null;
    }

    public void onDPNewsScrollTop(@Nullable Map<String, Object> map) {
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean onDPNewsClickShare(Map<String, Object> map) {
        return false;
    }

    /**
     * Both the map and the native data may be null, so an override must check them before use.
     */
    public void onDPNewsLike(@Nullable Map<String, Object> map, @Nullable IDPNativeData nativeData) {
    }

    public void onDPNewsFavor(@Nullable Map<String, Object> map, @Nullable IDPNativeData nativeData) {
    }

    public void onDPNewsVideoDetailOrientation(Map<String, Object> map) {
    }

    public void onDPNewsOtherA(Map<String, Object> map) {
    }

    public void onDPNewsOtherB(Map<String, Object> map) {
    }

    public void onDPNewsOtherC(Map<String, Object> map) {
    }

    public void onDPNewsOtherD(Map<String, Object> map) {
    }

    public void onDPNewsOtherE(Map<String, Object> map) {
    }

    /**
     * Returns null by default. An override receives the items as a list of parameter maps and
     * returns a list of Long values.
     */
    public List<Long> onDPNewsFilter(List<Map<String, Object>> listParams) {
        return null;
    }
}
