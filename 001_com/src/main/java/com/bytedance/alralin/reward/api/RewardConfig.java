/*
 * Top-level settings for the reward SDK, built through Builder. They cover app and site ids, a
 * debug flag, and flags for whether to initialise the dp SDK, the micro game and the app log. They
 * also hold an ad-video event callback, a WX auth config, and nested red-packet, video, ad and
 * app-log configs. build copies each builder field into a new instance made with the private
 * constructor. After build, only the red config, the ad config and the debug flag have setters.
 */
package com.bytedance.alralin.reward.api;

import com.bytedance.pangrowthsdk.luckycat.api.basic.AbsExcitingAdEventCallback;
import com.bytedance.ug.sdk.luckycat.api.config.WXAuthConfig;

public class RewardConfig {

    // video config
    private VideoConfig videoConfig;
    private RedConfig mRedConfig;
    /**
     * Set at build time and changeable later through setDebug.
     */
    private boolean debug;
    private String appId;
    // init dpsdk or not when init rewardsdk
    private boolean initDpSDK;
    // init micro game or not when init rewardsdk
    private boolean initMicroGame;
    private AbsExcitingAdEventCallback adVideoEventCallback;
    private String mockSessionId;
    private WXAuthConfig wxAuthConfig;
    private AdConfig adConfig;
    private String siteId;
    private AbsAppLogConfig applogConfig;
    private boolean initApplog;

    public String getSiteId() {
        return siteId;
    }

    public VideoConfig getVideoConfig() {
        return videoConfig;
    }

    public RedConfig getRedConfig() {
        return mRedConfig;
    }

    /**
     * Replaces the nested red config after build, and toString then shows the new object.
     */
    public void setRedConfig(RedConfig redConfig) {
        this.mRedConfig = redConfig;
    }


    public String getMockSessionId() {
        return mockSessionId;
    }

    public WXAuthConfig getWXAuthConfig() {
        return wxAuthConfig;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public boolean isInitDpSDK() {
        return initDpSDK;
    }

    public boolean isInitMicroGame() {
        return initMicroGame;
    }

    public boolean isInitApplog() {
        return initApplog;
    }

    public AbsExcitingAdEventCallback getAdVideoEventCallback() {
        return adVideoEventCallback;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public AbsAppLogConfig getApplogConfig() {
        return this.applogConfig;
    }


    public static class Builder {

        private boolean debug;
        private String appId;
        private AbsExcitingAdEventCallback adVideoEventCallback;
        /**
         * initDpSDK and initMicroGame default to true, while initApplog and debug default to
         * false, so a bare new Builder().build() turns on only the first two.
         */
        private boolean initDpSDK = true;  //默认初始化dpSDK
        private boolean initMicroGame = true;
        private boolean initApplog;
        private String mockSessionId;
        private RedConfig redConfig;
        private VideoConfig videoConfig;
        private WXAuthConfig wxAuthConfig;
        private String siteId;
        /**
         * Empty anonymous default, so getApplogConfig returns non-null unless applogConfig(null)
         * is called. RedConfig.Builder gives its own app-log config no such default.
         */
        private AbsAppLogConfig applogConfig = new AbsAppLogConfig() {
        };
        private AdConfig adConfig;

        public Builder siteId(String siteId) {
            this.siteId = siteId;
            return this;
        }

        public Builder wxAuthConfig(WXAuthConfig wxAuthConfig) {
            this.wxAuthConfig = wxAuthConfig;
            return this;
        }

        public Builder videoConfig(VideoConfig videoConfig) {
            this.videoConfig = videoConfig;
            return this;
        }

        public Builder redConfig(RedConfig redConfig) {
            this.redConfig = redConfig;
            return this;
        }

        /**
         * Even though this setter is deprecated, build still copies the value and toString still
         * prints it.
         */
        @Deprecated
        public Builder mockSessionId(String mockSessionId) {
            this.mockSessionId = mockSessionId;
            return this;
        }

        public Builder initDpSDK(boolean initDpSDK) {
            this.initDpSDK = initDpSDK;
            return this;
        }

        public Builder initMicroGame(boolean initMicroGame) {
            this.initMicroGame = initMicroGame;
            return this;
        }

        public Builder initApplog(boolean initApplog) {
            this.initApplog = initApplog;
            return this;
        }


        public Builder adVideoEventCallback(AbsExcitingAdEventCallback adVideoEventCallback) {
            this.adVideoEventCallback = adVideoEventCallback;
            return this;
        }


        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }


        public Builder applogConfig(AbsAppLogConfig applogConfig) {
            this.applogConfig = applogConfig;
            return this;
        }

        public Builder adConfig(AdConfig adConfig) {
            this.adConfig = adConfig;
            return this;
        }

        /**
         * Makes a new RewardConfig from the builder's current values. Nested configs are shared,
         * not copied, so two configs built from one builder hold the same RedConfig object.
         */
        public RewardConfig build() {
            RewardConfig config = new RewardConfig();

            config.debug = debug;
            config.appId = appId;
            config.adVideoEventCallback = adVideoEventCallback;
            config.initDpSDK = initDpSDK;
            config.initMicroGame = initMicroGame;
            config.initApplog = initApplog;
            config.mockSessionId = mockSessionId;
            config.mRedConfig = redConfig;
            config.videoConfig = videoConfig;
            config.wxAuthConfig = wxAuthConfig;
            config.siteId = siteId;
            config.applogConfig = applogConfig;
            config.adConfig = adConfig;

            return config;
        }


    }

    /**
     * The label reads AlralinConfig and only some fields appear. mRedConfig prints through
     * Object's default toString, since RedConfig does not override it.
     */
    @Override
    public String toString() {
        return "AlralinConfig{" +
                "appId='" + appId + '\'' +
                ", debug=" + debug +
                ", adVideoEventCallback=" + adVideoEventCallback +
                ", initDpSDK=" + initDpSDK +
                ", initMicroGame=" + initMicroGame +
                ", mockSessionId='" + mockSessionId + '\'' +
                ", mRedConfig=" + mRedConfig +
                '}';
    }

    /**
     * Private, so the nested Builder, which Java lets reach private members of its enclosing
     * class, is the only way to create an instance.
     */
    private RewardConfig() {
    }
}
