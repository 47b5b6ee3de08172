/*
 * Fluent options for the user profile page, created only through get() because the constructor is
 * private. Setters store one value each, return this, and do no checks. The page reads the public
 * fields directly. Two setters, showDramaHistory and dramaDetailConfig, both write
 * mDramaDetailConfig, so whichever runs last decides the config.
 */
package com.bytedance.sdk.dp;

import android.support.annotation.NonNull;

public class DPWidgetUserProfileParam extends DPWidgetParam {

    public static enum PageType {
        USER_HOME_PAGE,
        USER_FAVORITE_VIDEO_PAGE,
        USER_FOCUS_PAGE,
        USER_DRAMA_HISTORY_PAGE
    }

    private DPWidgetUserProfileParam() {

    }

    /**
     * 隐藏关闭按钮
     */
    public boolean mHideCloseIcon = false;
    /**
     * Defaults to the home page. pageType() accepts null, which leaves this field null.
     */
    public PageType mPageType = PageType.USER_HOME_PAGE;
    /**
     * Width and height stay 0 until their setters are called.
     */
    public int mWidth;
    public int mHeight;
    public String mScene;


    public IDPDrawListener mIDPDrawListener;

    public boolean mDisableLuckView = false;

    /**
     * 是否展示短剧历史
     */
    public boolean mShowDramaHistory = false;
    public DPDramaDetailConfig mDramaDetailConfig;
    public IDPDramaListener mIDPDramaListener;
    public IDPAdListener mIDPDramaAdListener;

    public static DPWidgetUserProfileParam get() {
        return new DPWidgetUserProfileParam();
    }

    public DPWidgetUserProfileParam hideCloseIcon(boolean hideIcon) {
        mHideCloseIcon = hideIcon;
        return this;
    }

    public DPWidgetUserProfileParam height(int height) {
        mHeight = height;
        return this;
    }

    public DPWidgetUserProfileParam scene(String scene) {
        mScene = scene;
        return this;
    }

    public DPWidgetUserProfileParam listener(IDPDrawListener listener) {
        mIDPDrawListener = listener;
        return this;
    }

    public DPWidgetUserProfileParam pageType(PageType pageType) {
        mPageType = pageType;
        return this;
    }

    public DPWidgetUserProfileParam width(int width) {
        mWidth = width;
        return this;
    }

    public DPWidgetUserProfileParam setDisableLuckView(boolean disableLuckView) {
        mDisableLuckView = disableLuckView;
        return this;
    }

    /**
     * 是否展示短剧历史记录，同时设置短剧详情页配置
     */
    public DPWidgetUserProfileParam showDramaHistory(boolean showDramaHistory, @NonNull DPDramaDetailConfig config) {
        // This also replaces any config set earlier by dramaDetailConfig(). Calling it with false
        // still overwrites the config.
        mShowDramaHistory = showDramaHistory;
        mDramaDetailConfig = config;
        return this;
    }


    public DPWidgetUserProfileParam dramaDetailConfig(DPDramaDetailConfig config) {
        // Overwrites the config that showDramaHistory() stored, but leaves mShowDramaHistory
        // unchanged.
        mDramaDetailConfig = config;
        return this;
    }

    public DPWidgetUserProfileParam dramaListener(IDPDramaListener idpDramaListener) {
        mIDPDramaListener = idpDramaListener;
        return this;
    }

    public DPWidgetUserProfileParam dramaAdListener(IDPAdListener idpAdListener) {
        mIDPDramaAdListener = idpAdListener;
        return this;
    }

    @Override
    public String toString() {
        // Reports only the close flag, page type, width and height.
        return "mHideCloseIcon = " + mHideCloseIcon + ", " + "mPageType = " + mPageType + ", " + "mWidth = " + mWidth + ", " + "mHeight = " + mHeight;
    }
}
