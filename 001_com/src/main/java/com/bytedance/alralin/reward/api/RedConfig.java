/*
 * Holds the red-packet settings: host hooks, the account service, and the packet, privacy, app,
 * ad, push, UI and app-log configs, plus a precreate flag and a debug map. Instances come only
 * from Builder.build(). build copies every builder field by reference into a new RedConfig, so
 * reassigning a builder field afterwards leaves earlier configs unchanged, though they share the
 * same objects. After build, only the precreate flag and the debug map have setters. Fields the
 * builder never set stay null, except the hooks, the common ad config and the push callback, which
 * default to empty anonymous implementations.
 */
package com.bytedance.alralin.reward.api;

import com.bytedance.alralin.reward.IAppConfig;
import com.bytedance.alralin.reward.IPrivacyConfig;
import com.bytedance.alralin.reward.api.login.IAccountService;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatCommonAdConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatImageLoader;
import com.bytedance.ug.sdk.luckycat.api.push.AbsPushCallback;
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedPacketConfig;

import java.util.Map;

public class RedConfig {

    private RedConfig() {
    }

    // 默认开启预创建
    private boolean isNeedPrecreate = true;

    // 默认为: true
    private boolean autoShowRedPacket = true;
    public boolean isNeedPrecreate() {
        return isNeedPrecreate;
    }

    public void setNeedPrecreate(boolean needPrecreate) {
        isNeedPrecreate = needPrecreate;
    }

    private AbsRedPackageFunc mCatFunction;
    private IAccountService mAccountService;
    private IRedPacketConfig mRedPacketConfig;
    private ILuckyCatImageLoader mLuckyCatImageLoader;
    private IPrivacyConfig mPrivacyConfig;
    private IAppConfig mAppConfig;
    private Map<String, Object> debugSettings;
    private ILuckyCatCommonAdConfig mLuckyCatCommonAdConfig;
    private AbsPushCallback mPushCallback;
    private IUIConfig mUIConfig;
    /**
     * Stays null unless setAppLogConfig is called, since this builder has no empty default for it,
     * unlike RewardConfig.Builder.
     */
    private AbsAppLogConfig mAppLogConfig;


    public AbsRedPackageFunc getCatFunction() {
        return mCatFunction;
    }

    public ILuckyCatImageLoader getLuckyCatImageLoader() {
        return mLuckyCatImageLoader;
    }

    public ILuckyCatCommonAdConfig getLuckyCatCommonAdConfig() {
        return mLuckyCatCommonAdConfig;
    }

    public IAppConfig getAppConfig() {
        return mAppConfig;
    }

    public IAccountService getAccountService() {
        return mAccountService;
    }

    public IRedPacketConfig getRedPacketConfig() {
        return mRedPacketConfig;
    }

    public IPrivacyConfig getPrivacyConfig() {
        return mPrivacyConfig;
    }

    public Map<String, Object> getDebugSettings() {
        return debugSettings;
    }

    public void setDebugSettings(Map<String, Object> map) {
        debugSettings = map;
    }


    public AbsPushCallback getPushCallback() {
        return mPushCallback;

    }

    public AbsAppLogConfig getAppLogConfig() {
        return mAppLogConfig;
    }

    public IUIConfig getUIConfig() {
        return mUIConfig;
    }

    public static class Builder {
        /**
         * Empty anonymous subclass, so a config built without redPackageFunction keeps every
         * AbsRedPackageFunc default, including the pendant listener and the DRAW_VIDEO and
         * micro-app handling.
         */
        private AbsRedPackageFunc mCatFunction = new AbsRedPackageFunc() {
        };

        private IAccountService mAccountService;
        private IRedPacketConfig mRedPacketConfig;
        private IPrivacyConfig mPrivacyConfig;
        /**
         * build always overwrites the RedConfig field's own true default with this value, so this
         * line sets the effective default.
         */
        private boolean isNeedPrecreate = true;
        private Map<String, Object> debugSettings;
        private ILuckyCatImageLoader mLuckyCatImageLoader;
        private IAppConfig mAppConfig;
        /**
         * This and the push callback below are empty anonymous implementations, so their getters
         * return non-null unless null is passed to the matching setter.
         */
        private ILuckyCatCommonAdConfig mLuckyCatCommonAdConfig = new ILuckyCatCommonAdConfig() {
        };
        private AbsPushCallback mPushCallback = new AbsPushCallback() {
        };
        private IUIConfig mUIConfig;
        private AbsAppLogConfig mAppLogConfig;


        public Builder setLuckyCatImageLoader(ILuckyCatImageLoader luckyCatImageLoader) {
            this.mLuckyCatImageLoader = luckyCatImageLoader;
            return this;
        }

        public Builder isNeedPrecreate(boolean isNeedPrecreate) {
            this.isNeedPrecreate = isNeedPrecreate;
            return this;
        }

        /**
         * Passing null replaces the default hooks, and getCatFunction then returns null.
         */
        public Builder redPackageFunction(AbsRedPackageFunc func) {
            this.mCatFunction = func;
            return this;
        }

        public Builder accountService(IAccountService accountService) {
            this.mAccountService = accountService;
            return this;
        }

        public Builder redPacketConfig(IRedPacketConfig redPacketConfig) {
            this.mRedPacketConfig = redPacketConfig;
            return this;
        }


        public Builder privacyConfig(IPrivacyConfig privacyConfig) {
            this.mPrivacyConfig = privacyConfig;
            return this;
        }

        public Builder appConfig(IAppConfig appConfig) {
            this.mAppConfig = appConfig;
            return this;
        }

        /**
         * The map is stored as given, so later changes the caller makes to it show through
         * getDebugSettings on every config built from this builder.
         */
        public Builder debugSettings(Map<String, Object> settings) {
            this.debugSettings = settings;
            return this;
        }

        public Builder setLuckyCatCommonAdConfig(ILuckyCatCommonAdConfig commonAdConfig) {
            this.mLuckyCatCommonAdConfig = commonAdConfig;
            return this;
        }

        public Builder setPushCallback(AbsPushCallback pushCallback) {
            this.mPushCallback = pushCallback;
            return this;
        }

        /**
         * The parameter shares the field's name, so the this. prefix is what makes the assignment
         * reach the field and not the parameter.
         */
        public Builder setUIConfig(IUIConfig mUIConfig) {
            this.mUIConfig = mUIConfig;
            return this;
        }

        public Builder setAppLogConfig(AbsAppLogConfig appLogConfig) {
            this.mAppLogConfig = appLogConfig;
            return this;
        }

        /**
         * Reads the builder's current values on each call, so calling build twice gives two
         * distinct configs holding the same component objects.
         */
        public RedConfig build() {
            RedConfig redConfig = new RedConfig();
            redConfig.mCatFunction = mCatFunction;
            redConfig.mAccountService = mAccountService;
            redConfig.mRedPacketConfig = mRedPacketConfig;
            redConfig.mPrivacyConfig = mPrivacyConfig;
            redConfig.isNeedPrecreate = isNeedPrecreate;
            redConfig.debugSettings = debugSettings;
            redConfig.mLuckyCatImageLoader = mLuckyCatImageLoader;
            redConfig.mAppConfig = mAppConfig;
            redConfig.mLuckyCatCommonAdConfig = mLuckyCatCommonAdConfig;
            redConfig.mPushCallback = mPushCallback;
            redConfig.mUIConfig = mUIConfig;
            redConfig.mAppLogConfig = mAppLogConfig;
            return redConfig;
        }
    }
}
