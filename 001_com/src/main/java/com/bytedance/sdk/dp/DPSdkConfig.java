/*
 * Holds the SDK's startup settings, assembled through the nested Builder, whose build() hands
 * itself to the private constructor, which copies each builder field once. After that, the debug
 * flag, partner and UUID strings, privacy and toast controllers, and the live and luck configs can
 * still be replaced through setters. Image cache size, the AB-test flag, new-user flag, alive
 * seconds, interest type, font style and live init are fixed at build time. The internal settings
 * map and the log params provider have no builder entry, so they stay null until their setters are
 * called.
 */
package com.bytedance.sdk.dp;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * SDK 初始化配置类
 */
public final class DPSdkConfig {

    private boolean mIsDebug = false;
    private String mOldPartner;
    private String mOldUUID;
    private String mContentUUID;
    private IDPPrivacyController mPrivacyController;
    private int mImageCacheSize;
    private LiveConfig mLiveConfig;
    private LuckConfig mLuckConfig;
    private IDPToastController mToastController;

    private boolean mDisableABTest;

    private boolean mIsNewUser = false;
    private int mAliveSeconds = 0;

    private int mInterestType;
    private boolean mIsInitLive;
    private ArticleDetailListTextStyle mFontStyle = ArticleDetailListTextStyle.FONT_NORMAL;
    private Map<String, Object> mInternalSettings;

    private IDPLogParamsProvider mLogParamsProvider;

    /**
     * Copies builder values one by one, so changing the builder afterward does not affect this
     * instance; the LiveConfig, LuckConfig and controller references are shared with the builder
     * rather than duplicated.
     */
    private DPSdkConfig(Builder builder) {
        mIsDebug = builder.isDebug;
        mOldPartner = builder.oldPartner;
        mOldUUID = builder.oldUUID;
        mContentUUID = builder.contentUUID;
        mPrivacyController = builder.privacyController;
        mImageCacheSize = builder.imageCacheSize;
        mLiveConfig = builder.liveConfig;
        mLuckConfig = builder.luckConfig;
        mToastController = builder.toastController;
        mDisableABTest = builder.mDisableABTest;
        mIsNewUser = builder.mIsNewUser;
        mAliveSeconds = builder.mAliveSeconds;
        mInterestType = builder.mInterestType;
        mIsInitLive = builder.mIsInitLive;
        mFontStyle = builder.mFontStyle;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    public void setDebug(boolean debug) {
        mIsDebug = debug;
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
        this.mContentUUID = contentUUID;
    }

    public IDPPrivacyController getPrivacyController() {
        return mPrivacyController;
    }

    public void setPrivacyController(IDPPrivacyController privacyController) {
        mPrivacyController = privacyController;
    }

    /**
     * There is no setter for this value, so the builder value is final; an unset builder gives 0.
     */
    public int getImageCacheSize() {
        return mImageCacheSize;
    }

    public LiveConfig getLiveConfig() {
        return mLiveConfig;
    }

    public void setLiveConfig(LiveConfig liveConfig) {
        mLiveConfig = liveConfig;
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
        this.mToastController = toastController;
    }

    public boolean isDisableABTest() {
        return mDisableABTest;
    }

    public boolean isNewUser() {
        return mIsNewUser;
    }

    public int getAliveSeconds() {
        return mAliveSeconds;
    }

    public int getInterestType() {
        return mInterestType;
    }

    public ArticleDetailListTextStyle getFontStyle() {
        return mFontStyle;
    }

    public boolean isInitLive() {
        return mIsInitLive;
    }

    /**
     * Starts as null, because the constructor does not copy anything into it and the builder has
     * no matching option; callers must expect null until setInternalSettings runs.
     */
    public Map<String, Object> getInternalSettings() {
        return mInternalSettings;
    }

    public void setInternalSettings(Map<String, Object> internalSettings) {
        mInternalSettings = internalSettings;
    }

    /**
     * Like the internal settings, this is only set through its setter after build, so it is null
     * on a freshly built config.
     */
    public IDPLogParamsProvider getLogParamsProvider() {
        return mLogParamsProvider;
    }

    public void setLogParamsProvider(IDPLogParamsProvider logParamsProvider) {
        mLogParamsProvider = logParamsProvider;
    }

    /**
     * Every option method stores its argument and returns the same builder, so calls can be
     * chained in any order; a value set twice keeps the last call.
     */
    public static final class Builder {
        private String oldPartner;
        private String oldUUID;
        private String contentUUID;
        private IDPPrivacyController privacyController;
        /**
         * Package-private with no initializer, so it defaults to false unless debug(true) is
         * called.
         */
        boolean isDebug;
        private int imageCacheSize;
        private LiveConfig liveConfig;
        private LuckConfig luckConfig;
        private IDPToastController toastController;
        private boolean mIsInitLive = false;
        /**
         * Public, so code can also write it directly instead of calling disableABTest; both paths
         * end up copied by the constructor.
         */
        public boolean mDisableABTest = false;

        private int mInterestType;
        private boolean mIsNewUser;
        private int mAliveSeconds;
        /**
         * Defaults to FONT_NORMAL only while fontStyle is never called; passing null to fontStyle
         * replaces the default with null, and the config then returns null from getFontStyle.
         */
        private ArticleDetailListTextStyle mFontStyle = ArticleDetailListTextStyle.FONT_NORMAL;

        public Builder luckConfig(LuckConfig luckConfig) {
            this.luckConfig = luckConfig;
            return this;
        }

        /**
         * 直播模块配置
         */
        public Builder liveConfig(LiveConfig liveConfig) {
            this.liveConfig = liveConfig;
            return this;
        }

        public Builder privacyController(IDPPrivacyController privacyController) {
            this.privacyController = privacyController;
            return this;
        }

        /**
         * @deprecated 预加载开关，已废弃
         */
        @Deprecated
        public Builder preloadDraw(boolean preloadDraw) {
            // The argument is ignored and nothing is stored, so this call has no effect on the
            // built config.
            return this;
        }

        public Builder oldPartner(String partner) {
            oldPartner = partner;
            return this;
        }

        public Builder oldUUID(String uuid) {
            oldUUID = uuid;
            return this;
        }

        public Builder contentUUID(String uuid) {
            contentUUID = uuid;
            return this;
        }

        public Builder debug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder toastController(IDPToastController toastController) {
            this.toastController = toastController;
            return this;
        }

        public Builder imageCacheSize(int imageCacheSize) {
            this.imageCacheSize = imageCacheSize;
            return this;
        }

        public Builder initLive(boolean init) {
            mIsInitLive = init;
            return this;
        }

        public Builder disableABTest(boolean disableABTest) {
            mDisableABTest = disableABTest;
            return this;
        }

        public Builder interestType(int interestType) {
            mInterestType = interestType;
            return this;
        }

        public Builder newUser(boolean newUser) {
            mIsNewUser = newUser;
            return this;
        }

        public Builder aliveSeconds(int aliveSeconds) {
            mAliveSeconds = aliveSeconds;
            return this;
        }

        public Builder fontStyle(ArticleDetailListTextStyle style) {
            mFontStyle = style;
            return this;
        }

        /**
         * Each call creates a new DPSdkConfig from the builder's current values, so one builder
         * can produce several independent configs.
         */
        public DPSdkConfig build() {
            return new DPSdkConfig(this);
        }
    }

    /**
     * Chainable holder for live-module options: each setter returns this, and the fields are
     * public, so they can also be read or written directly.
     */
    public static class LiveConfig {
        /**
         * Starts as an empty string, while generalAppId and the token auth start as null, so unset
         * values differ in kind between these fields.
         */
        public String clientKey = "";
        public String generalAppId;
        public IDPLiveTokenInjectionAuth IDPLiveTokenInjectionAuth;
        /**
         * Defaults to true; setIsAndroidX(false) is needed to mark a support-library based live
         * module.
         */
        public boolean mIsAndroidX = true;
        public boolean isECommerceChannel = false;

        public LiveConfig setGeneralAppId(String generalAppId) {
            this.generalAppId = generalAppId;
            return this;
        }

        public LiveConfig setClientKey(String clientKey) {
            this.clientKey = clientKey;
            return this;
        }

        public LiveConfig setILiveTokenInjectionAuth(IDPLiveTokenInjectionAuth IILiveTokenInjectionAuth) {
            this.IDPLiveTokenInjectionAuth = IILiveTokenInjectionAuth;
            return this;
        }

        /**
         * 标识直播sdk是基于androidx还是基于support库
         *
         * @param isAndroidX true 基于androidx
         */
        public LiveConfig setIsAndroidX(boolean isAndroidX) {
            this.mIsAndroidX = isAndroidX;
            return this;
        }

        /**
         * Only ever sets the flag to true; turning it back off means writing the public field
         * directly.
         */
        public LiveConfig withECommerceChannel() {
            isECommerceChannel = true;
            return this;
        }
    }

    /**
     * Chainable holder for luck-feature options; each setter stores its value and returns this,
     * and all fields are public.
     */
    public static class LuckConfig {

        public interface ILoginCallback {

            void onLogin(Context context);
        }

        public Application mApplication;

        /**
         * @deprecated 已废弃
         */
        @Deprecated
        public String mLuckKey;
        public String mAdCodeIdBox;
        public String mAdCodeIdSignIn;
        public String mAdCodeIdMoney;
        public ILoginCallback mLoginCallback;
        /**
         * Enabled by default, so the feature stays on unless enableLuck(false) is called.
         */
        public boolean mEnableLuck = true;

        public LuckConfig enableLuck(boolean enable) {
            this.mEnableLuck = enable;
            return this;
        }

        public LuckConfig application(Application application) {
            this.mApplication = application;
            return this;
        }

        /**
         * @deprecated 已废弃
         */
        @Deprecated
        public LuckConfig luckKey(String key) {
            this.mLuckKey = key;
            return this;
        }

        public LuckConfig adCodeIdBox(String adCodeId) {
            this.mAdCodeIdBox = adCodeId;
            return this;
        }

        public LuckConfig adCodeIdMoney(String adCodeId) {
            this.mAdCodeIdMoney = adCodeId;
            return this;
        }

        public LuckConfig adCodeIdSignIn(String adCodeId) {
            this.mAdCodeIdSignIn = adCodeId;
            return this;
        }

        public LuckConfig loginCallback(ILoginCallback callback) {
            this.mLoginCallback = callback;
            return this;
        }

    }

    public enum ArticleDetailListTextStyle {
        FONT_NORMAL, FONT_XL
    }

    @Override
    public String toString() {
        // The internal settings map and log params provider are left out of this text; the nested
        // live and luck configs print through their own toString, which they do not override, so
        // they show as class name and hash.
        return "DPSdkConfig{" +
                "mIsDebug=" + mIsDebug +
                ", mOldPartner='" + mOldPartner + '\'' +
                ", mOldUUID='" + mOldUUID + '\'' +
                ", mContentUUID='" + mContentUUID + '\'' +
                ", mPrivacyController=" + mPrivacyController +
                ", mImageCacheSize=" + mImageCacheSize +
                ", mLiveConfig=" + mLiveConfig +
                ", mLuckConfig=" + mLuckConfig +
                ", mToastController=" + mToastController +
                ", mDisableABTest=" + mDisableABTest +
                ", mIsNewUser=" + mIsNewUser +
                ", mAliveSeconds=" + mAliveSeconds +
                ", mInterestType=" + mInterestType +
                ", mFontStyle=" + mFontStyle +
                ", mIsInitLive=" + mIsInitLive +
                '}';
    }
}
