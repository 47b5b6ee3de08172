/*
 * Holds the content SDK's startup options. A config can only be made through Builder.build, which
 * copies every builder field into a new instance through the private constructor. After that,
 * debug, AppLog, the domain ids, the init listener and the privacy, live, luck and toast settings
 * can still be replaced through setters, while cache size, A/B test, user profile, font style,
 * live init and resource check stay fixed. LiveConfig and LuckConfig are separate mutable holders
 * whose references are shared with whoever built them, not copied.
 */
package com.bytedance.sdk.dp;

import android.app.Application;
import android.content.Context;

/**
 * sdk配置信息
 */
public final class DPSdkConfig {


    /**
     * 是否是测试环境
     */
    private boolean mIsDebug = false;

    /**
     * 是否进行资源校验
     */
    private boolean mResourceCheck = true;

    /**
     * 是否初始化 AppLog
     */
    private boolean mNeedInitAppLog = false;
    /**
     * 回调函数
     */
    private InitListener mInitListener;
    /**
     * 老产品域名 partner
     */
    private String mOldPartner;
    /**
     * 老产品域名 uuid
     */
    private String mOldUUID;
    /**
     * 内容类产品域名 uuid
     */
    private String mContentUUID;
    /**
     * 获取隐私配置信息
     */
    private IDPPrivacyController mPrivacyController;
    /**
     * 图片缓存大小，单位 MB
     */
    private int mImageCacheSize;

    /**
     * 绑定直播配置
     */
    private LiveConfig mLiveConfig;

    /**
     * 幸运红包配置
     */
    private LuckConfig mLuckConfig;

    /**
     * 通过外部控制显示的 toast 样式，可以自定义
     */
    private IDPToastController mToastController;

    /**
     * 是否关闭 abtest
     */
    private boolean mDisableABTest;

    /**
     * 是否是新用户
     */
    private boolean mIsNewUser;

    /**
     * 用户活跃时长
     */
    private int mAliveSeconds;

    /**
     * 用户画像数据
     */
    private int mInterestType;

    /**
     * 文章正文字体样式
     */
    private ArticleDetailListTextStyle mFontStyle = ArticleDetailListTextStyle.FONT_NORMAL;

    /**
     * 是否初始化直播
     */
    private boolean mIsInitLive;

    /**
     * Field initializers such as mResourceCheck = true and FONT_NORMAL run first and are then
     * overwritten here, so every value comes from the builder. The builder's resourceCheck starts
     * false, so a config built without resourceCheck(true) reports false.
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
        mLiveConfig = builder.liveConfig;
        mLuckConfig = builder.luckConfig;
        mToastController = builder.toastController;
        // mDisableABTest is a public builder field, so a value assigned to it directly, without
        // calling disableABTest(), is copied as well.
        mDisableABTest = builder.mDisableABTest;
        mIsNewUser = builder.mIsNewUser;
        mAliveSeconds = builder.mAliveSeconds;
        mInterestType = builder.mInterestType;
        mIsInitLive = builder.mIsInitLive;
        mFontStyle = builder.mFontStyle;
        mResourceCheck = builder.resourceCheck;
    }


    /**
     * Returns exactly what the builder held; see the constructor for what happens when it was
     * never set.
     */
    public boolean isResourceCheck() {
        return mResourceCheck;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    /**
     * Changes this instance after build, so anything already holding this config sees the new flag
     * on its next read.
     */
    public void setDebug(boolean isDebug) {
        this.mIsDebug = isDebug;
    }

    /**
     * False unless needInitAppLog(true) or setNeedInitAppLog(true) was called.
     */
    public boolean isNeedInitAppLog() {
        return mNeedInitAppLog;
    }

    public void setNeedInitAppLog(boolean needInitAppLog) {
        this.mNeedInitAppLog = needInitAppLog;
    }

    public String getOldPartner() {
        return mOldPartner;
    }

    public void setOldPartner(String oldPartner) {
        this.mOldPartner = oldPartner;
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

    /**
     * Null when no listener was given to either the builder or the setter.
     */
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
        mPrivacyController = privacyController;
    }

    /**
     * Megabytes exactly as given to the builder, with no range check; 0 when imageCacheSize() was
     * never called.
     */
    public int getImageCacheSize() {
        return mImageCacheSize;
    }

    /**
     * Returns the same LiveConfig object passed to the builder or setter, or null when none was
     * set, so edits made to that object show through this config.
     */
    public LiveConfig getLiveConfig() {
        return mLiveConfig;
    }

    public void setLiveConfig(LiveConfig liveConfig) {
        mLiveConfig = liveConfig;
    }

    /**
     * Likewise returns the LuckConfig reference itself, or null if it was not set.
     */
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

    /**
     * True only after disableABTest(true) or a direct write to the builder's public field.
     */
    public boolean isDisableABTest() {
        return mDisableABTest;
    }

    public boolean isNewUser() {
        return mIsNewUser;
    }

    /**
     * Seconds as passed to aliveSeconds(), 0 by default, with no check on negative values.
     */
    public int getAliveSeconds() {
        return mAliveSeconds;
    }

    /**
     * Passed through unchanged from interestType(), and 0 when it was never set.
     */
    public int getInterestType() {
        return mInterestType;
    }

    /**
     * FONT_NORMAL unless the builder's fontStyle() was called; fontStyle(null) makes this null.
     */
    public ArticleDetailListTextStyle getFontStyle() {
        return mFontStyle;
    }

    /**
     * Set only through Builder.initLive; there is no setter after build.
     */
    public boolean isInitLive() {
        return mIsInitLive;
    }

    @Override
    public String toString() {
        // Prints every field except mResourceCheck; listener and controller objects appear through
        // their own toString.
        return "DPSdkConfig{" +
                "mIsDebug=" + mIsDebug +
                ", mNeedInitAppLog=" + mNeedInitAppLog +
                ", mInitListener=" + mInitListener +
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

    /**
     * 初始化回调
     */
    public interface InitListener {
        /**
         * dp内容sdk初始化回调结果
         *
         * @param success 是否成功
         * @param msg     结果信息
         */
        void onInitComplete(boolean success, String msg);
    }

    /**
     * Starts with all flags false, numbers at 0, references null and the font at FONT_NORMAL. Each
     * setter overwrites one field and returns this, and build() can be called any number of times.
     */
    public static final class Builder {
        /**
         * isDebug and resourceCheck are package-private rather than private, so code in the same
         * package can read or set them without the chained methods.
         */
        boolean isDebug;
        boolean resourceCheck;
        private boolean needInitAppLog;
        private InitListener initListener;
        private String oldPartner;
        private String oldUUID;
        private String contentUUID;
        private IDPPrivacyController privacyController;

        private int imageCacheSize;
        private LiveConfig liveConfig;
        private LuckConfig luckConfig;
        private IDPToastController toastController;

        /**
         * 是否初始化直播，默认 false
         */
        private boolean mIsInitLive = false;

        /**
         * 是否关闭 abtest
         */
        public boolean mDisableABTest = false;

        /**
         * 用户画像数据
         */
        private int mInterestType;

        /**
         * 是否是新用户，默认不是
         */
        private boolean mIsNewUser;

        /**
         * 用户活跃时长
         */
        private int mAliveSeconds;

        /**
         * Uses the same default as the config's own field, so an untouched builder keeps
         * FONT_NORMAL.
         */
        private ArticleDetailListTextStyle mFontStyle = ArticleDetailListTextStyle.FONT_NORMAL;

        /**
         * 幸运红包配置
         *
         * @param luckConfig 配置
         * @return builder
         */
        public Builder luckConfig(LuckConfig luckConfig) {
            this.luckConfig = luckConfig;
            return this;
        }

        /**
         * 是否进行资源校验
         *
         * @param resourceCheck 是否校验
         * @return builder
         */
        public Builder resourceCheck(boolean resourceCheck) {
            // Must be called with true to keep resource checking on, since this field starts false
            // and replaces the config's true default.
            this.resourceCheck = resourceCheck;
            return this;
        }

        /**
         * 绑定直播配置
         *
         * @param liveConfig 配置
         * @return builder
         */

        public Builder liveConfig(LiveConfig liveConfig) {
            this.liveConfig = liveConfig;
            return this;
        }

        /**
         * 获取隐私配置信息
         *
         * @param privacyController {@link IDPPrivacyController}
         * @return builder
         */

        public Builder privacyController(IDPPrivacyController privacyController) {
            this.privacyController = privacyController;
            return this;
        }

        /**
         * 设置无效
         *
         * @deprecated 无需设置
         */
        @Deprecated
        public Builder preloadDraw(boolean enable) {
            // Changes no field and returns the same builder, so calls to it still chain.
            return this;
        }

        /**
         * 老产品域名 partner
         *
         * @param oldPartner partner
         * @return builder
         */

        public Builder oldPartner(String oldPartner) {
            this.oldPartner = oldPartner;
            return this;
        }

        /**
         * 老产品域名 uuid
         *
         * @param oldUUID uuid
         * @return builder
         */

        public Builder oldUUID(String oldUUID) {
            this.oldUUID = oldUUID;
            return this;
        }

        /**
         * 内容类产品域名 uuid
         *
         * @param contentUUID uuid
         * @return builder
         */

        public Builder contentUUID(String contentUUID) {
            this.contentUUID = contentUUID;
            return this;
        }

        /**
         * 设置Debug模式
         *
         * @param isDebug 是否是Debug
         * @return Builder
         */
        public Builder debug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        /**
         * 是否需要初始化 AppLog
         *
         * @return Builder
         */
        public Builder needInitAppLog(boolean needInitAppLog) {
            this.needInitAppLog = needInitAppLog;
            return this;
        }

        /**
         * 注册初始化结果回调
         *
         * @param initListener 初始化回调函数
         * @return Builder
         */

        public Builder initListener(InitListener initListener) {
            this.initListener = initListener;
            return this;
        }

        /**
         * 设置 toast 展示的控制
         *
         * @param toastController toast 控制器
         * @return Builder
         */
        public Builder toastController(IDPToastController toastController) {
            this.toastController = toastController;
            return this;
        }

        /**
         * 设置图片缓存大小，单位 MB
         *
         * @param size 大小
         * @return Builder
         */
        public Builder imageCacheSize(int size) {
            // Stored without validation; getImageCacheSize reads it back as megabytes.
            this.imageCacheSize = size;
            return this;
        }

        /**
         * 设置是否需要初始化直播
         *
         * @param isInitLive true 需要初始化，false 不需要，默认不需要
         */

        public Builder initLive(boolean isInitLive) {
            // isInitLive() on the built config is true only after initLive(true).
            mIsInitLive = isInitLive;
            return this;
        }

        /**
         * 设置是否关闭 abtest，默认不关闭
         */
        public Builder disableABTest(boolean disable) {
            mDisableABTest = disable;
            return this;
        }

        /**
         * 设置用户画像数据
         */
        public Builder interestType(int type) {
            mInterestType = type;
            return this;
        }

        /**
         * 设置用户特征，是否为新用户
         */
        public Builder newUser(boolean isNew) {
            mIsNewUser = isNew;
            return this;
        }

        /**
         * 设置用户活跃时长
         */
        public Builder aliveSeconds(int aliveTime) {
            mAliveSeconds = aliveTime;
            return this;
        }

        /**
         * 修改文正正文字体大小
         *
         * @param style 仅可以选择 ArticleDetailListTextStyle.FONT_NORMAL/ArticleDetailListTextStyle.FONT_XL
         */
        public Builder fontStyle(ArticleDetailListTextStyle style) {
            // Any value is stored, null included; the enum itself offers only FONT_NORMAL and
            // FONT_XL.
            mFontStyle = style;
            return this;
        }

        /**
         * Each call returns a new config that copies the current builder values. Later builder
         * calls do not alter configs already built, but changes to the shared LiveConfig and
         * LuckConfig objects still show through.
         */
        public DPSdkConfig build() {
            return new DPSdkConfig(this);
        }

    }

    /**
     * Changeable live-streaming settings: the fields are public, and the chained setters just
     * assign them and return this. clientKey starts as an empty string rather than null,
     * generalAppId is null until set, mIsAndroidX starts true and isECommerceChannel starts false.
     */
    public static class LiveConfig {

        /**
         * 通用投放appid
         */
        public String generalAppId;

        /**
         * 客户端秘钥
         */
        public String clientKey = "";

        /**
         * 私信鉴权信息
         */
        public IDPLiveTokenInjectionAuth IDPLiveTokenInjectionAuth;

        /**
         * 是否使用 AndroidX，默认 true
         */
        public boolean mIsAndroidX = true;

        /**
         * 是否是电商渠道入口
         */
        public boolean isECommerceChannel = false;

        public LiveConfig() {

        }

        /**
         * 设置直播投放appid
         */
        public LiveConfig setGeneralAppId(String generalAppId) {
            this.generalAppId = generalAppId;
            return this;
        }

        /**
         * 设置客户端秘钥
         */
        public LiveConfig setClientKey(String clientKey) {
            // Passing null here replaces the empty-string default with null.
            this.clientKey = clientKey;
            return this;
        }

        /**
         * 设置私信鉴权信息
         */
        public LiveConfig setILiveTokenInjectionAuth(IDPLiveTokenInjectionAuth authImpl) {
            this.IDPLiveTokenInjectionAuth = authImpl;
            return this;
        }

        /**
         * 设置支持 AndroidX 使用，默认 true
         */
        public LiveConfig setIsAndroidX(boolean isAndroidX) {
            // mIsAndroidX starts true, so this call matters only to turn AndroidX off.
            this.mIsAndroidX = isAndroidX;
            return this;
        }

        /**
         * 设置为电商渠道入口
         */
        public LiveConfig withECommerceChannel(){
            // Only ever sets the flag to true; turning it back off means assigning the public
            // field.
            this.isECommerceChannel = true;
            return this;
        }
    }

    /**
     * 幸运红包配置
     */
    public static class LuckConfig {

        /**
         * 是否开启幸运红包，默认开启
         */
        public boolean mEnableLuck = true;

        /**
         * application 上下文，宿主 application
         */
        public Application mApplication;

        /**
         * 幸运红包 key
         */
        @Deprecated
        public String mLuckKey;

        /**
         * 激励视频 广告位 code，宝箱
         */
        public String mAdCodeIdBox;

        /**
         * 激励视频 广告位 code，开始赚钱
         */
        public String mAdCodeIdMoney;

        /**
         * 激励视频 广告位 code，签到
         */
        public String mAdCodeIdSignIn;

        /**
         * 用于登陆的回调函数
         */
        public ILoginCallback mLoginCallback;

        /**
         * 是否开启幸运红包，默认开启
         *
         * @param enable 是否开启
         */
        public LuckConfig enableLuck(boolean enable) {
            // mEnableLuck already starts true, so this call matters only to turn the feature off
            // or back on.
            this.mEnableLuck = enable;
            return this;
        }

        /**
         * application
         */
        public LuckConfig application(Application application) {
            this.mApplication = application;
            return this;
        }

        /**
         * 幸运红包 key，已废弃
         */
        @Deprecated
        public LuckConfig luckKey(String luckKey) {
            // Still stores the value, keeping the deprecated field settable through the chain.
            this.mLuckKey = luckKey;
            return this;
        }

        /**
         * 设置宝箱广告 code id
         *
         * @param adCodeId 代码位 id
         */
        public LuckConfig adCodeIdBox(String adCodeId) {
            // The three ad code ids are independent strings stored as given, and any of them may
            // stay null.
            this.mAdCodeIdBox = adCodeId;
            return this;
        }

        /**
         * 设置赚钱广告 code id
         *
         * @param adCodeId 代码位 id
         */
        public LuckConfig adCodeIdMoney(String adCodeId) {
            this.mAdCodeIdMoney = adCodeId;
            return this;
        }

        /**
         * 设置签到广告 code id
         *
         * @param adCodeId 代码位 id
         */
        public LuckConfig adCodeIdSignIn(String adCodeId) {
            this.mAdCodeIdSignIn = adCodeId;
            return this;
        }

        /**
         * 登录回调函数
         *
         * @param loginCallback 可以唤起登录界面的回调函数
         */
        public LuckConfig loginCallback(ILoginCallback loginCallback) {
            this.mLoginCallback = loginCallback;
            return this;
        }

        /**
         * 登录回调函数，用于跳转登录
         */
        public interface ILoginCallback {
            void onLogin(Context context);
        }
    }

    /**
     * 文章正文字体样式
     */
    public enum ArticleDetailListTextStyle {
        /**
         * This is the default for both the config and its builder.
         */
        FONT_NORMAL,
        FONT_XL
    }
}
