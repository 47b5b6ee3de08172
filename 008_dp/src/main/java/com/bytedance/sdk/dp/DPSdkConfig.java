/*
 * Holds the options passed to DPSdk.init. Builder gathers them through chained calls that each
 * assign one field and return the same builder, and build copies every field into a new config at
 * once, so builder changes made afterwards do not reach a config already built. LuckConfig is a
 * separate fluent holder with public fields; the config keeps a reference to that object, so edits
 * to it after build are visible through getLuckConfig. InitListener and LuckConfig.ILoginCallback
 * are the callback types the config carries.
 */
package com.bytedance.sdk.dp;

import android.app.Application;
import android.content.Context;

/**
 * Created only through Builder. Most fields can still be changed after build through setters, but
 * the image cache size, the AB-test flag and the live-init flag can only be set on the builder.
 */
public final class DPSdkConfig {

    /**
     * These initial values never survive, because the constructor assigns every field from the
     * builder.
     */
    private boolean mIsDebug = false;
    private boolean mNeedInitAppLog = false;
    /**
     * Null unless initListener was given a non-null listener; nothing here checks it.
     */
    private InitListener mInitListener;

    private String mOldPartner;
    private String mOldUUID;
    private String mContentUUID;

    private IDPPrivacyController mPrivacyController;
    /**
     * Zero when imageCacheSize was never called, since an unset int defaults to 0; the value is
     * not range-checked.
     */
    private int mImageCacheSize;

    private LuckConfig mLuckConfig;

    private IDPToastController mToastController;

    private boolean mDisableABTest;
    private boolean mIsInitLive;

    /**
     * Private, so Builder.build is the only way to get an instance. Fields are copied one by one,
     * so a field added to Builder also needs a line here or its value is silently dropped.
     */
    private DPSdkConfig(Builder builder) {
        mIsDebug = builder.isDebug;
        mNeedInitAppLog = builder.needInitAppLog;
        mInitListener = builder.initListener;

        mOldPartner = builder.oldPartner;
        mOldUUID = builder.oldUUID;
        mContentUUID = builder.contentUUID;

        mPrivacyController = builder.privacyController;
        mImageCacheSize = builder.imageCacheSize;

        mLuckConfig = builder.luckConfig;

        mToastController = builder.toastController;

        mDisableABTest = builder.mDisableABTest;
        mIsInitLive = builder.mIsInitLive;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    /**
     * Setters change this instance in place, so a config already passed to init can still be
     * altered by any code that holds it.
     */
    public void setDebug(boolean debug) {
        mIsDebug = debug;
    }

    public boolean isNeedInitAppLog() {
        return mNeedInitAppLog;
    }

    public void setNeedInitAppLog(boolean needInitAppLog) {
        mNeedInitAppLog = needInitAppLog;
    }

    public String getOldPartner() {
        return mOldPartner;
    }

    public void setOldPartner(String oldPartner) {
        mOldPartner = oldPartner;
    }

    public String getOldUUID() {
        return mOldUUID;
    }

    public void setOldUUID(String oldUUID) {
        mOldUUID = oldUUID;
    }

    public String getContentUUID() {
        return mContentUUID;
    }

    public void setContentUUID(String contentUUID) {
        mContentUUID = contentUUID;
    }

    public InitListener getInitListener() {
        return mInitListener;
    }

    public void setInitListener(InitListener listener) {
        mInitListener = listener;
    }

    public IDPPrivacyController getPrivacyController() {
        return mPrivacyController;
    }

    public void setPrivacyController(IDPPrivacyController privacyController) {
        mPrivacyController = privacyController;
    }

    public int getImageCacheSize() {
        return mImageCacheSize;
    }

    public LuckConfig getLuckConfig() {
        return mLuckConfig;
    }

    public void setLuckConfig(LuckConfig luckConfig) {
        mLuckConfig = luckConfig;
    }

    public IDPToastController getToastController() {
        return mToastController;
    }

    public void setToastController(IDPToastController toastController) {
        mToastController = toastController;
    }

    public boolean isDisableABTest() {
        return mDisableABTest;
    }

    public boolean isInitLive() {
        return mIsInitLive;
    }

    /**
     * Performs no validation: build accepts any mix, including all defaults (false flags, null
     * references, cache size 0). Each build call makes a new config, so one builder can produce
     * several independent configs.
     */
    public static final class Builder {
        private boolean needInitAppLog;
        /**
         * Package-private, unlike the other fields, so classes in this package can read or set it
         * without going through the debug method.
         */
        boolean isDebug;
        private boolean mIsInitLive = false;

        private InitListener initListener;
        private String oldPartner;
        private String oldUUID;
        private String contentUUID;

        private IDPPrivacyController privacyController;
        private int imageCacheSize;

        private LuckConfig luckConfig;

        private IDPToastController toastController;

        /**
         * Public, so it can be set directly as well as through disableABTest; build reads it
         * either way.
         */
        public boolean mDisableABTest = false;

        public Builder() {

        }

        public Builder luckConfig(LuckConfig luckConfig) {
            this.luckConfig = luckConfig;
            return this;
        }

        public Builder privacyController(IDPPrivacyController privacyController) {
            this.privacyController = privacyController;
            return this;
        }

        /**
         * Takes the flag but stores nothing, so calling it has no effect on the built config.
         */
        @Deprecated
        public Builder preloadDraw(boolean preloadDraw) {
            return this;
        }

        public Builder oldPartner(String partner) {
            this.oldPartner = partner;
            return this;
        }

        public Builder oldUUID(String uuid) {
            this.oldUUID = uuid;
            return this;
        }

        public Builder contentUUID(String uuid) {
            this.contentUUID = uuid;
            return this;
        }

        public Builder debug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder needInitAppLog(boolean needInitAppLog) {
            this.needInitAppLog = needInitAppLog;
            return this;
        }

        public Builder initListener(InitListener initListener) {
            this.initListener = initListener;
            return this;
        }

        /**
         * 设置全局 Toast
         */
        public Builder toastController(IDPToastController toastController) {
            this.toastController = toastController;
            return this;
        }

        /**
         * Stored as given; zero or negative sizes are not rejected here.
         */
        public Builder imageCacheSize(int imageCacheSize) {
            this.imageCacheSize = imageCacheSize;
            return this;
        }

        public Builder initLive(boolean isInitLive) {
            this.mIsInitLive = isInitLive;
            return this;
        }

        public Builder disableABTest(boolean disableABTest) {
            this.mDisableABTest = disableABTest;
            return this;
        }

        public DPSdkConfig build() {
            return new DPSdkConfig(this);
        }
    }

    public interface InitListener {
        void onInitComplete(boolean success);
    }

    /**
     * Fluent holder whose methods each assign one public field and return this, so fields can also
     * be set directly. mEnableLuck starts true; every other field starts null.
     */
    public static class LuckConfig {
        public boolean mEnableLuck = true;
        public Application mApplication;
        /**
         * Still stored by luckKey and readable, though marked deprecated.
         */
        @Deprecated
        public String mLuckKey;
        public String mAdCodeIdBox;
        public String mAdCodeIdMoney;
        public String mAdCodeIdSignIn;
        public ILoginCallback mLoginCallback;

        public LuckConfig enableLuck(boolean enable) {
            mEnableLuck = enable;
            return this;
        }

        public LuckConfig application(Application application) {
            mApplication = application;
            return this;
        }

        @Deprecated
        public LuckConfig luckKey(String luckKey) {
            mLuckKey = luckKey;
            return this;
        }

        public LuckConfig adCodeIdBox(String adCodeId) {
            mAdCodeIdBox = adCodeId;
            return this;
        }

        public LuckConfig adCodeIdMoney(String adCodeId) {
            mAdCodeIdMoney = adCodeId;
            return this;
        }

        public LuckConfig adCodeIdSignIn(String adCodeId) {
            mAdCodeIdSignIn = adCodeId;
            return this;
        }

        public LuckConfig loginCallback(ILoginCallback loginCallback) {
            mLoginCallback = loginCallback;
            return this;
        }

        public interface ILoginCallback {
            void onLogin(Context context);
        }
    }
}
