/*
 * Instances are created only through Builder, because the constructor is private. Builder creates
 * one LuckyCatConfig up front, and each setter writes straight into it and returns the builder, so
 * calls chain. build hands back that same object. Any dependency never set stays null, and the
 * three flags stay false. The getters return fields exactly as stored, with no defaults, null
 * checks or copies, so readers must handle a missing dependency themselves.
 */
package com.bytedance.ug.sdk.luckycat.api.config;

import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatADConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatAccountConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatAppConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatAuthConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatCommonAdConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatEventConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatExtensionConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatGeckoConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatImageLoader;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatJsBridgeConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatNetworkConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatPermissionConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatQrScanConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatRedDotConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatSettingConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatShareConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatUIConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatWebviewConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ISecDepend;
import com.bytedance.ug.sdk.luckycat.api.push.AbsPushCallback;
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedPacketConfig;

/** Everything the host hands the SDK at init; LuckyCatConfigManager copies each part out. */
public class LuckyCatConfig {
    /**
     * Each host dependency is nullable and unchecked. A Builder setter that is never called leaves
     * its field null, and the matching getter returns that null.
     */
    private ILuckyCatAccountConfig accountConfig;
    private ILuckyCatNetworkConfig networkConfig;
    private ILuckyCatAppConfig appConfig;
    private ILuckyCatAuthConfig authConfig;
    private ILuckyCatShareConfig shareConfig;
    private ILuckyCatEventConfig eventConfig;
    private ILuckyCatUIConfig uiConfig;
    private ILuckyCatADConfig adConfig;
    private ILuckyCatGeckoConfig geckoConfig;
    private ILuckyCatJsBridgeConfig jsBridgeConfig;
    private ILuckyCatCommonAdConfig commonAdConfig;
    private ILuckyCatQrScanConfig qrScanConfig;
    private ILuckyCatPermissionConfig permissionConfig;
    private ILuckyCatRedDotConfig redDotConfig;
    private ILuckyCatSettingConfig settingConfig;
    private ILuckyCatExtensionConfig extensionConfig;
    private ILuckyCatWebviewConfig webviewConfig;
    private ILuckyCatImageLoader imageLoader;
    /**
     * AbsPushCallback methods do nothing unless overridden, so a subclass only needs to override
     * the steps it cares about.
     */
    private AbsPushCallback pushCallback;
    /**
     * IRedPacketConfig extends IRedCallback, so this one object answers autoShowRedPacket and also
     * receives the dialog and end callbacks.
     */
    private IRedPacketConfig redPacketConfig;
    private ISecDepend secDepend;
    private WXAuthConfig wxAuthConfig;
    /**
     * Plain booleans: a builder that never sets them leaves them false.
     */
    private boolean debug;
    private boolean boe;
    private boolean useOldJsBridge;

    /**
     * Private, so Builder is the only way to get an instance and the only writer of these fields.
     */
    private LuckyCatConfig() {
    }

    /**
     * Each getter returns its field as stored; calling one before the host sets that part returns
     * null or false.
     */
    public ILuckyCatAccountConfig getAccountConfig() { return accountConfig; }
    public ILuckyCatNetworkConfig getNetworkConfig() { return networkConfig; }
    public ILuckyCatAppConfig getAppConfig() { return appConfig; }
    public ILuckyCatAuthConfig getAuthConfig() { return authConfig; }
    public ILuckyCatShareConfig getShareConfig() { return shareConfig; }
    public ILuckyCatEventConfig getEventConfig() { return eventConfig; }
    public ILuckyCatUIConfig getUIConfig() { return uiConfig; }
    public ILuckyCatADConfig getADConfig() { return adConfig; }
    public ILuckyCatGeckoConfig getGeckoConfig() { return geckoConfig; }
    public ILuckyCatJsBridgeConfig getJsBridgeConfig() { return jsBridgeConfig; }
    /**
     * Some accessor names differ from their field names: commonAdConfig uses
     * get/setLuckyCatCommonAdConfig, imageLoader uses get/setLuckyCatImageLoader, and secDepend is
     * written by setSecDependConfig.
     */
    public ILuckyCatCommonAdConfig getLuckyCatCommonAdConfig() { return commonAdConfig; }
    public ILuckyCatQrScanConfig getQrScanConfig() { return qrScanConfig; }
    public ILuckyCatPermissionConfig getPermissionConfig() { return permissionConfig; }
    public ILuckyCatRedDotConfig getRedDotConfig() { return redDotConfig; }
    public ILuckyCatSettingConfig getSettingConfig() { return settingConfig; }
    public ILuckyCatExtensionConfig getExtensionConfig() { return extensionConfig; }
    public ILuckyCatWebviewConfig getWebviewConfig() { return webviewConfig; }
    public ILuckyCatImageLoader getLuckyCatImageLoader() { return imageLoader; }
    public AbsPushCallback getPushCallback() { return pushCallback; }
    public IRedPacketConfig getRedPacketConfig() { return redPacketConfig; }
    public ISecDepend getSecDepend() { return secDepend; }
    public WXAuthConfig getWXAuthConfig() { return wxAuthConfig; }
    public boolean isDebug() { return debug; }
    public boolean isBoe() { return boe; }
    public boolean isUseOldJsBridge() { return useOldJsBridge; }

    /**
     * Fluent builder: each setter returns this, so a config can be assembled in one chained
     * expression ending with build.
     */
    public static class Builder {
        /**
         * Created once per Builder, and every setter changes this same instance, so one Builder
         * yields exactly one config object.
         */
        private final LuckyCatConfig config = new LuckyCatConfig();

        /**
         * Each setter stores its argument as given, null included. Calling the same setter again
         * replaces the earlier value, so the last call wins.
         */
        public Builder setAccountConfig(ILuckyCatAccountConfig c) { config.accountConfig = c; return this; }
        public Builder setNetworkConfig(ILuckyCatNetworkConfig c) { config.networkConfig = c; return this; }
        public Builder setAppConfig(ILuckyCatAppConfig c) { config.appConfig = c; return this; }
        public Builder setAuthConfig(ILuckyCatAuthConfig c) { config.authConfig = c; return this; }
        public Builder setShareConfig(ILuckyCatShareConfig c) { config.shareConfig = c; return this; }
        public Builder setEventConfig(ILuckyCatEventConfig c) { config.eventConfig = c; return this; }
        public Builder setUIConfig(ILuckyCatUIConfig c) { config.uiConfig = c; return this; }
        public Builder setADConfig(ILuckyCatADConfig c) { config.adConfig = c; return this; }
        public Builder setGeckoConfig(ILuckyCatGeckoConfig c) { config.geckoConfig = c; return this; }
        public Builder setJsBridgeConfig(ILuckyCatJsBridgeConfig c) { config.jsBridgeConfig = c; return this; }
        public Builder setLuckyCatCommonAdConfig(ILuckyCatCommonAdConfig c) { config.commonAdConfig = c; return this; }
        public Builder setQrScanConfig(ILuckyCatQrScanConfig c) { config.qrScanConfig = c; return this; }
        public Builder setPermissionConfig(ILuckyCatPermissionConfig c) { config.permissionConfig = c; return this; }
        public Builder setRedDotConfig(ILuckyCatRedDotConfig c) { config.redDotConfig = c; return this; }
        public Builder setSettingConfig(ILuckyCatSettingConfig c) { config.settingConfig = c; return this; }
        public Builder setExtensionConfig(ILuckyCatExtensionConfig c) { config.extensionConfig = c; return this; }
        public Builder setWebviewConfig(ILuckyCatWebviewConfig c) { config.webviewConfig = c; return this; }
        public Builder setLuckyCatImageLoader(ILuckyCatImageLoader c) { config.imageLoader = c; return this; }
        public Builder setPushCallback(AbsPushCallback c) { config.pushCallback = c; return this; }
        public Builder setRedPacketConfig(IRedPacketConfig c) { config.redPacketConfig = c; return this; }
        public Builder setSecDependConfig(ISecDepend c) { config.secDepend = c; return this; }
        public Builder setWXAuthConfig(WXAuthConfig c) { config.wxAuthConfig = c; return this; }
        /**
         * Never calling setDebug, setBoe or setUseOldJsBridge leaves that flag false.
         */
        public Builder setDebug(boolean debug) { config.debug = debug; return this; }
        public Builder setBoe(boolean boe) { config.boe = boe; return this; }
        public Builder setUseOldJsBridge(boolean useOld) { config.useOldJsBridge = useOld; return this; }

        /**
         * Returns the builder's own instance, not a copy. Calling build twice gives the same
         * object, and a setter called after build still changes the config already handed out.
         */
        public LuckyCatConfig build() {
            return config;
        }
    }
}
