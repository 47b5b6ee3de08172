/*
 * Chained options for a user profile page. get() returns a fresh instance that starts on
 * USER_HOME_PAGE with mHideCloseIcon false and width and height 0 until set. Unlike the other
 * parameter classes here, it extends DPWidgetParam.
 */
package com.bytedance.sdk.dp;

public class DPWidgetUserProfileParam extends DPWidgetParam {
    public boolean mHideCloseIcon = false;
    public PageType mPageType = PageType.USER_HOME_PAGE;
    public String mScene;
    public IDPDrawListener mIDPDrawListener;
    public int mWidth;
    public int mHeight;
    public boolean mDisableLuckView = false;

    /**
     * Selects which page the profile opens on; mPageType defaults to USER_HOME_PAGE.
     */
    public enum PageType {
        USER_HOME_PAGE,
        USER_FAVORITE_VIDEO_PAGE,
        USER_FOCUS_PAGE
    }


    private DPWidgetUserProfileParam() {
    }

    public static DPWidgetUserProfileParam get() {
        return new DPWidgetUserProfileParam();
    }

    /**
     * The argument goes straight into mHideCloseIcon, so passing true sets mHideCloseIcon to true.
     */
    public DPWidgetUserProfileParam hideCloseIcon(boolean isShow) {
        this.mHideCloseIcon = isShow;
        return this;
    }

    public DPWidgetUserProfileParam height(int height) {
        this.mHeight = height;
        return this;
    }

    public DPWidgetUserProfileParam scene(String scene) {
        this.mScene = scene;
        return this;
    }

    public DPWidgetUserProfileParam listener(IDPDrawListener listener) {
        this.mIDPDrawListener = listener;
        return this;
    }

    public DPWidgetUserProfileParam pageType(PageType pageType) {
        this.mPageType = pageType;
        return this;
    }

    public DPWidgetUserProfileParam width(int width) {
        this.mWidth = width;
        return this;
    }

    public DPWidgetUserProfileParam setDisableLuckView(boolean disable) {
        this.mDisableLuckView = disable;
        return this;
    }

    @Override
    public String toString() {
        // Prints only the close-icon flag, page type, width and height. mScene, the listener and
        // mDisableLuckView are not included.
        return "mHideCloseIcon = " + mHideCloseIcon + ", mPageType = " + mPageType + ", mWidth = " + mWidth + ", mHeight = " + mHeight;
    }
}
