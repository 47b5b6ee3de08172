/*
 * Holds SDK startup settings. Builder collects values through chained calls, and build() copies
 * them into a new DPSdkConfig. After building, some values keep public setters, while image cache
 * size, the AB switch, the new-user flag, alive seconds, interest type and the live-init flag have
 * only getters and stay as built. LuckConfig and LiveConfig are nested option holders with public
 * fields and setters that return the same object for chaining. InitListener is the callback type
 * stored on the config.
 */
package com.bytedance.sdk.dp;

import android.app.Application;
import android.content.Context;

public final class DPSdkConfig {

    // 调试相关
    private boolean mIsDebug = false;

    /**
     * Defaults to false both here and in Builder, so it is on only when needInitAppLog(true) was
     * called before build().
     */
    private boolean mNeedInitAppLog = false;

    // 老版本上报数据（兼容用）
    private String oldPartner;
    private String oldUUID;
    private String contentUUID;

    /**
     * Null whenever the builder never received initListener(...); readers must check before
     * calling it.
     */
    private InitListener mInitListener;

    private IDPPrivacyController mPrivacyController;
    /**
     * Copied from the builder without any range check; it is 0 when imageCacheSize(...) was never
     * called.
     */
    private int mImageCacheSize;
    /**
     * Both nested configs are held by reference, so later edits to the same LiveConfig or
     * LuckConfig object show through this config as well.
     */
    private LiveConfig mLiveConfig;
    private LuckConfig mLuckConfig;
    private IDPToastController mToastController;

    /**
     * Only the builder can set this; the config has a getter but no setter for it.
     */
    private boolean mDisableABTest;
    private boolean mIsNewUser = false;
    private int mAliveSeconds = 0;
    private int mInterestType;
    private boolean mIsInitLive;

    /**
     * Reachable only through Builder.build(). Each builder field is copied one-to-one. Primitives
     * and strings become a snapshot, while the listener, controllers and nested configs are shared
     * references.
     */
    private DPSdkConfig(Builder builder) {
        mIsDebug = builder.isDebug;

        mNeedInitAppLog = builder.needInitAppLog;

        oldPartner = builder.oldPartner;
        oldUUID = builder.oldUUID;
        contentUUID = builder.contentUUID;

        mInitListener = builder.initListener;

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
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    /**
     * Changes only this built instance; the builder that produced it keeps its own value.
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
        return oldPartner;
    }

    public void setOldPartner(String oldPartner) {
        this.oldPartner = oldPartner;
    }

    public String getOldUUID() {
        return oldUUID;
    }

    public void setOldUUID(String oldUUID) {
        this.oldUUID = oldUUID;
    }

    public String getContentUUID() {
        return contentUUID;
    }

    public void setContentUUID(String contentUUID) {
        this.contentUUID = contentUUID;
    }

    public InitListener getInitListener() {
        return mInitListener;
    }

    public void setInitListener(InitListener initListener) {
        mInitListener = initListener;
    }

    public IDPPrivacyController getPrivacyController() {
        return mPrivacyController;
    }

    public void setPrivacyController(IDPPrivacyController privacyController) {
        this.mPrivacyController = privacyController;
    }

    public int getImageCacheSize() {
        return mImageCacheSize;
    }

    public LiveConfig getLiveConfig() {
        return mLiveConfig;
    }

    public void setLiveConfig(LiveConfig liveConfig) {
        this.mLiveConfig = liveConfig;
    }

    public LuckConfig getLuckConfig() {
        return mLuckConfig;
    }

    public void setLuckConfig(LuckConfig luckConfig) {
        this.mLuckConfig = luckConfig;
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

    public boolean isNewUser() {
        return mIsNewUser;
    }

    public int getAliveSeconds() {
        return mAliveSeconds;
    }

    public int getInterestType() {
        return mInterestType;
    }

    public boolean isInitLive() {
        return mIsInitLive;
    }

    /**
     * Defaults are false, 0 or null, except that nothing here sets luck or live options unless
     * asked. A builder can be reused: build(), then debug(true), then build() again gives a first
     * config with isDebug false and a second with isDebug true.
     */
    public static final class Builder {

        /**
         * This field is package-visible and mDisableABTest is public, so both can be assigned
         * directly instead of through the chained methods, with the same effect on build().
         */
        boolean isDebug;
        private boolean needInitAppLog;
        private String oldPartner;
        private String oldUUID;
        private String contentUUID;

        private InitListener initListener;

        private IDPPrivacyController privacyController;
        private int imageCacheSize;
        private LiveConfig liveConfig;
        private LuckConfig luckConfig;

        private IDPToastController toastController;

        private boolean mIsInitLive = false;
        public boolean mDisableABTest = false;
        private boolean mIsNewUser;
        private int mAliveSeconds;
        private int mInterestType;

        public Builder luckConfig(LuckConfig config) {
            luckConfig = config;
            return this;
        }

        public Builder liveConfig(LiveConfig config) {
            liveConfig = config;
            return this;
        }

        public Builder privacyController(IDPPrivacyController controller) {
            privacyController = controller;
            return this;
        }

        /**
         * 预加载开关，已废弃，不再生效
         */
        @Deprecated
        public Builder preloadDraw(boolean preloadDraw) {
            // Ignores its argument and returns the builder unchanged, so existing call chains
            // still compile.
            return this;
        }

        /**
         * 老版本实例化上报所需参数
         */
        public Builder oldPartner(String oldPartner) {
            this.oldPartner = oldPartner;
            return this;
        }

        /**
         * 老版本实例化上报所需参数
         */
        public Builder oldUUID(String oldUUID) {
            this.oldUUID = oldUUID;
            return this;
        }

        /**
         * 老版本实例化上报所需参数
         */
        public Builder contentUUID(String contentUUID) {
            this.contentUUID = contentUUID;
            return this;
        }

        /**
         * 开启调试模式
         */
        public Builder debug(boolean debug) {
            isDebug = debug;
            return this;
        }

        /**
         * 是否需要初始化 AppLog，默认不需要初始化
         * @param needInitAppLog true 表示需要初始化 AppLog；false 表示和宿主共用 AppLog，不需要初始化
         * @return builder
         */
        public Builder needInitAppLog(boolean needInitAppLog) {
            this.needInitAppLog = needInitAppLog;
            return this;
        }

        public Builder initListener(InitListener initListener) {
            this.initListener = initListener;
            return this;
        }

        public Builder toastController(IDPToastController toastController) {
            this.toastController = toastController;
            return this;
        }

        /**
         * Stored as given, with no clamping; zero or negative values pass through to the config
         * unchanged.
         */
        public Builder imageCacheSize(int maxSizeMB) {
            imageCacheSize = maxSizeMB;
            return this;
        }

        public Builder initLive(boolean initLive) {
            mIsInitLive = initLive;
            return this;
        }

        /**
         * 开发者可以选择关闭 AB
         */
        public Builder disableABTest(boolean isDisable) {
            mDisableABTest = isDisable;
            return this;
        }

        /**
         * 兴趣类型
         */
        public Builder interestType(int interestType) {
            mInterestType = interestType;
            return this;
        }

        /**
         * 是否为新用户
         */
        public Builder newUser(boolean newUser) {
            mIsNewUser = newUser;
            return this;
        }

        /**
         * 可选，用户使用应用时长
         */
        public Builder aliveSeconds(int aliveSeconds) {
            mAliveSeconds = aliveSeconds;
            return this;
        }

        /**
         * Performs no validation; unset references reach the config as null and unset numbers as
         * 0.
         */
        public DPSdkConfig build() {
            return new DPSdkConfig(this);
        }

    }

    /**
     * The luck feature is enabled by default because mEnableLuck starts true; only
     * enableLuck(false) turns it off. Every other field starts null.
     */
    public static class LuckConfig {
        public interface ILoginCallback {
            void onLogin(Context context);
        }

        public boolean mEnableLuck = true;
        public Application mApplication;
        @Deprecated
        public String mLuckKey;
        public String mAdCodeIdBox;
        public String mAdCodeIdMoney;
        public String mAdCodeIdSignIn;
        /**
         * Null unless loginCallback(...) was called.
         */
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
        public LuckConfig luckKey(String key) {
            mLuckKey = key;
            return this;
        }

        public LuckConfig adCodeIdBox(String codeIdBox) {
            mAdCodeIdBox = codeIdBox;
            return this;
        }

        public LuckConfig adCodeIdMoney(String codeIdMoney) {
            mAdCodeIdMoney = codeIdMoney;
            return this;
        }

        public LuckConfig adCodeIdSignIn(String codeIdSignIn) {
            mAdCodeIdSignIn = codeIdSignIn;
            return this;
        }

        public LuckConfig loginCallback(ILoginCallback callback) {
            mLoginCallback = callback;
            return this;
        }

    }

    /**
     * cjAppId, cjMerchantId and clientKey start as empty strings. The other strings and the auth
     * field start null, aid starts at 0 and mIsAndroidX starts false.
     */
    public static class LiveConfig {
        public int aid;
        public String generalAppId;
        public String msSDKCertContent;
        public String cjAppId = "";
        public String cjMerchantId = "";
        public String clientKey = "";
        /**
         * Because this field shares its name with its interface type, an unqualified
         * IDPLiveTokenInjectionAuth in an expression inside LiveConfig refers to the field, not
         * the type.
         */
        public IDPLiveTokenInjectionAuth IDPLiveTokenInjectionAuth;
        public String ttSDKAppId;
        public String ttSDKCertAssetsName;
        public boolean mIsAndroidX = false;

        @Deprecated
        public boolean mIsOnlyLive = false;

        @Deprecated
        public LiveConfig onlyLive() {
            mIsOnlyLive = true;
            return this;
        }

        public LiveConfig setAid(int aid) {
            this.aid = aid;
            return this;
        }

        public LiveConfig setGeneralAppId(String appId) {
            generalAppId = appId;
            return this;
        }

        public LiveConfig setMsSDKCertContent(String certContent) {
            msSDKCertContent = certContent;
            return this;
        }

        public LiveConfig setCjAppId(String id) {
            cjAppId = id;
            return this;
        }

        public LiveConfig setCjMerchantId(String id) {
            cjMerchantId = id;
            return this;
        }

        public LiveConfig setClientKey(String key) {
            clientKey = key;
            return this;
        }

        public LiveConfig setILiveTokenInjectionAuth(IDPLiveTokenInjectionAuth iLiveTokenInjectionAuth) {
            IDPLiveTokenInjectionAuth = iLiveTokenInjectionAuth;
            return this;
        }

        public LiveConfig setTtSdkAppid(String appid) {
            ttSDKAppId = appid;
            return this;
        }

        public LiveConfig setTtSdkCertAssetsName(String name) {
            ttSDKCertAssetsName = name;
            return this;
        }

        /**
         * 是否是运行在 AndroidX 上，默认是 false
         */
        public LiveConfig setIsAndroidX(boolean IsAndroidX) {
            mIsAndroidX = IsAndroidX;
            return this;
        }

    }

    /**
     * Has a single method that receives the boolean init result; it is attached through
     * Builder.initListener or setInitListener.
     */
    public interface InitListener {
        void onInitComplete(boolean result);
    }

}
