/*
 * Holds the settings for opening a page from a schema. The constructor is private, so instances
 * are built only through the nested Builder. The Builder writes straight into one SchemaModel it
 * creates up front, and build returns that same object. Setters called after build, or a second
 * build, therefore change a model already handed out.
 */
package com.bytedance.ug.sdk.luckycat.api.model;

import com.bytedance.ies.xbridge.XBridgeMethod;

import java.util.List;

public class SchemaModel {

    private int mPageType;

    private boolean mNeedEncode;

    private String mEnterFrom;

    private String mUrl;

    private boolean mHideBar;

    private boolean mHideStatusBar;

    /**
     * Both color flags start true, so their getters return true unless a Builder setter clears
     * them. Every other field starts at false, 0 or null.
     */
    private boolean mBackButtonColor = true;

    private boolean mStatusBarTextColor = true;

    /**
     * Holds the list passed to setAdditionalMethods as the same reference, and null when it was
     * never set.
     */
    private List<Class<? extends XBridgeMethod>> mMethods;

    private SchemaModel() {
    }

    public int getPageType() {
        return mPageType;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isNeedEncode() {
        return mNeedEncode;
    }

    public String getEnterFrom() {
        return mEnterFrom;
    }

    public boolean isHideBar() {
        return mHideBar;
    }

    public boolean isHideStatusBar() {
        return mHideStatusBar;
    }

    public boolean isBackButtonDarkColor() {
        return mBackButtonColor;
    }

    public boolean isStatusBarTextDarkColor() {
        return mStatusBarTextColor;
    }

    public List<Class<? extends XBridgeMethod>> getMethods() {
        return mMethods;
    }

    public static class Builder {
        private SchemaModel schemaModel = new SchemaModel();

        public Builder setPageType(int pageType) {
            schemaModel.mPageType = pageType;
            return this;
        }

        public Builder setNeedEncode(boolean needEncode) {
            schemaModel.mNeedEncode = needEncode;
            return this;
        }

        public Builder setEnterFrom(String enterFrom) {
            schemaModel.mEnterFrom = enterFrom;
            return this;
        }

        public Builder setHideStatusBar(boolean hideStatusBar) {
            schemaModel.mHideStatusBar = hideStatusBar;
            return this;
        }

        public Builder setUrl(String url) {
            schemaModel.mUrl = url;
            return this;
        }

        public Builder setHideBar(boolean hideBar) {
            schemaModel.mHideBar = hideBar;
            return this;
        }

        public Builder setBackButtonColor(boolean isBackButtonColor) {
            schemaModel.mBackButtonColor = isBackButtonColor;
            return this;
        }

        public Builder setStatusBarTextColor(boolean isBlackText) {
            schemaModel.mStatusBarTextColor = isBlackText;
            return this;
        }

        public Builder setAdditionalMethods(List<Class<? extends XBridgeMethod>> methods) {
            schemaModel.mMethods = methods;
            return this;
        }

        /**
         * No checks run here: a model with no URL, or with page type 0, is returned as it is.
         */
        public SchemaModel build() {
            return schemaModel;
        }
    }
}
