/*
 * Central singleton that holds the host app's LuckyCat integration objects and routes SDK requests
 * to them. init copies every host interface out of a LuckyCatConfig. Most later methods then
 * forward to the matching interface, or return a fixed default (false, 0, "", null or
 * NetResponse.DEFAULT) when that interface was not supplied. URL builders combine the network
 * config's host and prefixes with flags read from the app config's extra JSON, and can append
 * common query parameters. Debug settings from the app config can force the logged-in state, swap
 * the reward-ad rit and lengthen the webview timeout. init must run first, since until then every
 * field is null.
 */
package com.alralin.nounsdk.proguard.lizard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bytedance.ug.sdk.luckycat.api.callback.IAuthCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.ILoginCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.IPermissionsResultCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.RewardData;
import com.bytedance.ug.sdk.luckycat.api.config.LuckyCatConfig;
import com.bytedance.ug.sdk.luckycat.api.config.WXAuthConfig;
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
import com.bytedance.ug.sdk.luckycat.api.model.LuckycatUserInfo;
import com.bytedance.ug.sdk.luckycat.api.model.MonitorEvent;
import com.bytedance.ug.sdk.luckycat.api.model.NetResponse;
import com.bytedance.ug.sdk.luckycat.api.model.ShareInfo;
import com.bytedance.ug.sdk.luckycat.api.model.ToastContent;
import com.bytedance.ug.sdk.luckycat.api.push.AbsPushCallback;
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedPacketConfig;
import com.bytedance.ug.sdk.luckycat.api.view.IPopUpInfoDialog;
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment;
import com.bytedance.ug.sdk.luckycat.impl.browser.webview.WebViewPreCreateManager;
import com.bytedance.ug.sdk.luckycat.utils.ImmersedStatusBarHelper;
import com.bytedance.ug.sdk.luckycat.utils.Logger;
import com.bytedance.ug.sdk.luckycat.utils.UriUtils;
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils;
import com.alralin.nounsdk.proguard.adconfig.AdEventLogger;
import com.alralin.nounsdk.proguard.event2.EventLogger;
import com.alralin.nounsdk.proguard.utils.LuckyCatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the JS bridge config interface itself, so the SDK can hand this manager to code
 * expecting that interface and have broadcasts forwarded to the host's own bridge config.
 */
public class LuckyCatConfigManager implements ILuckyCatJsBridgeConfig {

    private Application application;

    /**
     * Application context taken in init; getContext and getAppContext both return it, and
     * getStatusBarHeight measures with it.
     */
    private Context context;

    /**
     * Set only by init; when true it raises the Logger level to DEBUG and lets the prerender_delay
     * debug setting lengthen the webview timeout.
     */
    private boolean debug;

    /**
     * Passed to UrlUtils.replaceBoeHost by the request helpers and by the API and page base-URL
     * builders, so one flag governs how their host is rewritten.
     */
    private boolean boe;

    private boolean useOldJsBridge;

    /**
     * 宿主实现的接口
     */
    private ILuckyCatAccountConfig accountConfig;

    /**
     * Backs every HTTP call, the host and URL prefixes, common params and headers, URL filtering
     * and the safe host list; when null, those methods fall back to defaults.
     */
    private ILuckyCatNetworkConfig networkConfig;

    /**
     * Source of the extra-config JSON that every feature flag reads, and of the debug settings
     * map, ids and schema handling.
     */
    private ILuckyCatAppConfig appConfig;

    private ILuckyCatAuthConfig authConfig;

    private ILuckyCatShareConfig shareConfig;

    private ILuckyCatEventConfig eventConfig;

    private ILuckyCatUIConfig uiConfig;

    private ILuckyCatADConfig adConfig;

    private ILuckyCatGeckoConfig geckoConfig;

    /**
     * Target of onJsbBroadcast; a null value makes broadcasts a no-op.
     */
    private ILuckyCatJsBridgeConfig jsBridgeConfig;

    /**
     * May be null; getCommonAdConfig hides that by returning an empty implementation.
     */
    private ILuckyCatCommonAdConfig commonAdConfig;

    private ILuckyCatQrScanConfig qrScanConfig;

    private ILuckyCatPermissionConfig permissionConfig;

    private ILuckyCatRedDotConfig redDotConfig;

    private ILuckyCatSettingConfig settingConfig;

    private ILuckyCatExtensionConfig extensionConfig;

    private ILuckyCatWebviewConfig webviewConfig;

    private WXAuthConfig wxAuthConfig;

    private ILuckyCatImageLoader imageLoader;

    private AbsPushCallback pushCallback;

    private IRedPacketConfig redPacketConfig;

    private ISecDepend secDepend;


    /**
     * Private so instances come only from the holder below.
     */
    private LuckyCatConfigManager(){
    }

    /**
     * The JVM creates the instance when this nested class is first initialized, which happens on
     * the first getInstance call, so construction is lazy and runs once.
     */
    private static class SingletonHolder {
        private static LuckyCatConfigManager instance = new LuckyCatConfigManager();
    }

    /**
     * Returns the same instance on every call; it is usable before init, but every host interface
     * is still null then.
     */
    public static LuckyCatConfigManager getInstance() {
        return LuckyCatConfigManager.SingletonHolder.instance;
    }

    /**
     * Stores the application and copies every host-provided config out of the given LuckyCatConfig.
     */
    public void init(Application application, LuckyCatConfig config) {
        // Re-calling init overwrites everything, so the last call wins.
        this.application = application;
        // application must be non-null here, because getApplicationContext is called on it
        // directly.
        this.context = application.getApplicationContext();
        // With a null config only the application and context are stored, and every forwarding
        // method then takes its default branch.
        if (config != null) {
            this.accountConfig = config.getAccountConfig();
            this.networkConfig = config.getNetworkConfig();
            this.appConfig = config.getAppConfig();
            this.shareConfig = config.getShareConfig();
            this.uiConfig = config.getUIConfig();
            this.adConfig = config.getADConfig();
            this.eventConfig = config.getEventConfig();
            this.geckoConfig = config.getGeckoConfig();
            this.jsBridgeConfig = config.getJsBridgeConfig();
            this.qrScanConfig = config.getQrScanConfig();
            this.authConfig = config.getAuthConfig();
            this.permissionConfig = config.getPermissionConfig();
            this.redDotConfig = config.getRedDotConfig();
            this.settingConfig = config.getSettingConfig();
            this.debug = config.isDebug();
            this.extensionConfig = config.getExtensionConfig();
            // Log level is only ever raised here; a later non-debug init does not lower it.
            if (this.debug) {
                Logger.setLogLevel(Log.DEBUG);
            }
            this.boe = config.isBoe();
            this.useOldJsBridge = config.isUseOldJsBridge();
            this.webviewConfig = config.getWebviewConfig();
            this.imageLoader = config.getLuckyCatImageLoader();
            this.commonAdConfig = config.getLuckyCatCommonAdConfig();
            this.pushCallback = config.getPushCallback();
            this.secDepend = config.getSecDepend();
            this.redPacketConfig = config.getRedPacketConfig();
            this.wxAuthConfig = config.getWXAuthConfig();
        }
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Same field as getContext; both names return the application context.
     */
    public Context getAppContext() {
        return context;
    }

    // region ILuckyCatNetworkConfig
    public NetResponse requestGetWithParams(int timeOut, String url, Map<String, String> headers) throws Exception {
        // Rewrites the URL's host through replaceBoeHost with the boe flag before handing it, the
        // timeout and the headers to the host's executeGet.
        if (networkConfig != null) {
            url = UrlUtils.replaceBoeHost(url, isBoe());
            return networkConfig.executeGet(timeOut, url, headers);
        }
        // Without a network config no request is made and the shared default response is returned,
        // so callers must check the response rather than expect an exception.
        return NetResponse.DEFAULT;
    }

    /**
     * Convenience form that sends no headers, going through the same boe host rewrite.
     */
    public NetResponse requestGet(int timeOut, String url) throws Exception {
        return requestGetWithParams(timeOut, url, null);
    }

    /**
     * Unlike requestGetWithParams, this passes the URL without the boe host rewrite and always
     * uses a timeout of 0.
     */
    public NetResponse executeGet(String url, Map<String, String> headers) throws Exception {
        if (networkConfig != null) {
            return networkConfig.executeGet(0, url, headers);
        }
        return NetResponse.DEFAULT;
    }

    /**
     * POST counterpart of requestGetWithParams: same boe rewrite and same default response when no
     * network config exists.
     */
    public NetResponse requestPostWithParams(int timeOut, String url, JSONObject params, Map<String, String> headers) throws Exception {
        if (networkConfig != null) {
            url = UrlUtils.replaceBoeHost(url, isBoe());
            return networkConfig.executePost(timeOut, url, params, headers);
        }
        return NetResponse.DEFAULT;
    }

    public NetResponse requestPost(int timeOut, String url, JSONObject params) throws Exception {
        return requestPostWithParams(timeOut, url, params, null);
    }

    // endregion


    public boolean isLogin() {
        // A Boolean true under the debug key switch_app forces a logged-in result regardless of
        // the account config; any non-Boolean value is ignored by the instanceof check. Each
        // condition re-fetches the debug settings from the app config.
        if (LuckyCatConfigManager.getInstance().getDebugSettings() != null && LuckyCatConfigManager.getInstance().getDebugSettings().containsKey("switch_app")
                && LuckyCatConfigManager.getInstance().getDebugSettings().get("switch_app") instanceof Boolean
                && (boolean) LuckyCatConfigManager.getInstance().getDebugSettings().get("switch_app")) {
            return true;
        }

        // With no account config and no override the user counts as logged out.
        if (accountConfig != null) {
            return accountConfig.isLogin();
        }
        return false;
    }

    /**
     * Returns 0 when no account config was supplied.
     */
    public long getUid() {
        if (accountConfig != null) {
            return accountConfig.getUid();
        }
        return 0;
    }

    public LuckycatUserInfo getUserInfo() {
        if (accountConfig != null) {
            return accountConfig.getUserInfo();
        }
        return null;
    }

    public void login(Activity activity, String scene, String enterFrom, final ILoginCallback callback) {
        // The luckycat_login event is tracked before the account config is checked, so it fires
        // even when no login can start; in that case neither the callback nor a result event ever
        // follows.
        EventLogger.trackEvent("luckycat_login", new Pair<>("enter_from", enterFrom));
        if (accountConfig != null) {
            // Wraps the caller's callback so each outcome also tracks luckycat_login_result with
            // code 0 for success and 1 for failure; the caller's callback runs before the event is
            // logged.
            accountConfig.login(activity, scene, enterFrom, new ILoginCallback() {
                @Override
                public void loginSuccess() {
                    if (callback != null) {
                        callback.loginSuccess();
                    }
                    EventLogger.trackEvent("luckycat_login_result", new Pair<>("enter_from", enterFrom),
                            new Pair<>("code", 0));
                }

                @Override
                public void loginFailed(int errCode, String msg) {
                    if (callback != null) {
                        callback.loginFailed(errCode, msg);
                    }
                    EventLogger.trackEvent("luckycat_login_result", new Pair<>("enter_from", enterFrom),
                            new Pair<>("code", 1));
                }
            });
        }
    }

    /**
     * Does nothing when no ad config exists; otherwise it reports ad event 0 before anything else.
     * The JSON handed to the ad config is a new object holding only enter_from.
     */
    public void startRewardVideoAd(Context context, String adRit, JSONObject adParams, String enterFrom, final IRewardVideoAdCallback callback) {
        if (adConfig != null) {
            AdEventLogger.reportAdEvent(0);
            // When the switch_app debug setting is Boolean true, the requested rit is replaced
            // with a fixed value, and that replaced value also appears in the open event below.
            if (LuckyCatConfigManager.getInstance().getDebugSettings() != null && LuckyCatConfigManager.getInstance().getDebugSettings().containsKey("switch_app")
                    && LuckyCatConfigManager.getInstance().getDebugSettings().get("switch_app") instanceof Boolean
                    && (boolean) LuckyCatConfigManager.getInstance().getDebugSettings().get("switch_app")) {
                adRit = "950127042";
                Logger.d("LuckyCatConfigManager", "switch adRit to " + adRit);
            }

            Logger.d("LuckyCatConfigManager", "startExcitingVideoAdV2, adRit = " + adRit);

            JSONObject jsonObject = new JSONObject();
            // A failure to put enter_from is swallowed, so the ad still starts with an empty extra
            // object.
            try {
                jsonObject.put("enter_from", enterFrom);
            } catch (Throwable tr) {
            }
            // Wraps the caller's callback so ad events are reported after the caller is notified;
            // the caller's callback is invoked without a null check, so a non-null one is
            // required.
            adConfig.startExcitingVideoAdV2(context, adRit, jsonObject, new IRewardVideoAdCallback() {
                @Override
                public void onRewardSuccess(@NotNull RewardData rewardData) {
                    callback.onRewardSuccess(rewardData);
                    // Only a reward whose result code equals 6 reports ad event 4; other success
                    // codes report nothing more.
                    if (rewardData.getResultCode() == 6) {
                        AdEventLogger.reportAdEvent(4);
                    }
                }

                @Override
                public void onRewardFail(int errorCode, @NotNull String errorMsg, int resultCode) {
                    callback.onRewardFail(errorCode, errorMsg, resultCode);
                    // Failures map result code 90040 to ad event 2 and 90041 to ad event 3; any
                    // other code reports nothing extra.
                    if (resultCode == 90040) {
                        AdEventLogger.reportAdEvent(2);
                    } else if (resultCode == 90041) {
                        AdEventLogger.reportAdEvent(3);
                    }

                }
            });
            // inspire_ad_open is tracked right after the start call returns, not when a result
            // arrives, so it is logged even if the ad later fails.
            EventLogger.trackEvent("inspire_ad_open", new Pair<>("enter_from", enterFrom), new Pair<>("rit", adRit));
        }
    }

    public void loadRewardVideoAd(Context context, String adRit, JSONObject adParams, IRewardVideoAdCallback callback) {
        if (adConfig != null) {
            // The callback goes straight to the ad config, with no logging or rit switching.
            adConfig.loadExcitingVideoAd(context, adRit, callback);
        }
    }

    public void loadNativeExpressAd(Activity activity, String adRit, int width, int height) {
        if (adConfig != null) {
            adConfig.loadNativeExpressAd(activity, adRit, width, height);
        }
    }

    public ILuckyCatADConfig getADConfig() {
        return adConfig;
    }

    /**
     * 打开Schema
     */
    public boolean openSchema(Context context, String schema) {
        // URLs recognised by UriUtils.isLuckyCatUrl are opened by the SDK itself and report
        // success; any other schema is left to the host's app config, or reported as unhandled
        // when that is missing.
        if (UriUtils.isLuckyCatUrl(schema)) {
            LuckyCatUtils.openUrl(context, schema, true);
            return true;
        }
        if (appConfig != null) {
            return appConfig.openSchema(context, schema);
        } else {
            return false;
        }
    }

    /**
     * Without an app config the id is 0; appendCommonParams compares the URL's aid against this
     * value.
     */
    public int getAppId() {
        if (appConfig != null) {
            return appConfig.getAppId();
        }
        return 0;
    }

    public String getDeviceId() {
        if (appConfig != null) {
            return appConfig.getDeviceId();
        }
        return "";
    }

    public String getInstallId() {
        if (appConfig != null) {
            return appConfig.getInstallId();
        }
        return "";
    }

    /**
     * Adds is_loggedin (1 or 0 from isLogin) to the params before forwarding. A non-null params
     * object passed in is modified in place. When no event config exists nothing is added or sent.
     */
    public void sendAppLogEvent(String event, JSONObject params) {
        if (eventConfig != null) {
            if (params == null) {
                params = new JSONObject();
            }
            try {
                params.put("is_loggedin", LuckyCatConfigManager.getInstance().isLogin() ? 1 : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            eventConfig.onAppLogEvent(event, params);
        }
    }

    public void sendALogEvent(int level, String tag, String msg, Throwable tr) {
        if (eventConfig != null) {
            eventConfig.onALogEvent(level, tag, msg, tr);
        }
    }

    public void sendMonitorEvent(MonitorEvent monitorEvent) {
        if (eventConfig != null) {
            eventConfig.onMonitorEvent(monitorEvent);
        }
    }

    public boolean share(Activity activity, ShareInfo shareInfo) {
        if (shareConfig != null) {
            return shareConfig.share(activity, shareInfo);
        }
        return false;
    }

    /**
     * Version values come from LuckyCatManager constants.
     */
    public int getSdkVersionCode() {
        return LuckyCatManager.VERSION_CODE;
    }

    public String getSdkVersionName() {
        return LuckyCatManager.VERSION_NAME;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Cache for getStatusBarHeight; 0 means not yet measured.
     */
    private int statusBarHeight = 0;

    public int getStatusBarHeight() {
        // Only a positive measurement is cached, so a result of 0 leads to a fresh measurement on
        // the next call.
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }
        statusBarHeight = ImmersedStatusBarHelper.getStatusBarHeight(context, false);
        return statusBarHeight;
    }

    /**
     * Builds a URL carrying the SDK's common parameters. The host's network config adds its own
     * params first, then the aid is aligned with getAppId, then four fixed keys are appended.
     */
    public String appendCommonParams(String url, boolean addHost) {
        String tempUrl = url;
        if (networkConfig != null) {
            tempUrl = networkConfig.addCommonParams(url, addHost);
        }

        try {
            // If the URL already has a non-empty aid that differs from the current app id, it is
            // replaced; for example aid=1 with app id 2 becomes aid=2. Parse failures are ignored
            // and the URL is kept.
            String aid = Uri.parse(tempUrl).getQueryParameter("aid");
            String current = String.valueOf(getAppId());
            if (!TextUtils.isEmpty(aid) && !aid.equals(current)) {
                tempUrl = UrlUtils.replace(tempUrl, "aid", current);
            }
        } catch (Throwable e) {
        }

        StringBuilder builder = new StringBuilder(tempUrl);
        // Chooses the separator from whether a query already exists: "?" when the URL has none,
        // "&" otherwise.
        if (tempUrl.indexOf('?') < 0) {
            builder.append('?');
        } else {
            builder.append('&');
        }
        // LinkedHashMap keeps the insertion order, so the parameters are appended as version name,
        // version code, status bar height, then is_new_user.
        Map<String, String> commonParamMap = new LinkedHashMap<>();
        commonParamMap.put("luckycat_version_name", "3.0.0");
        commonParamMap.put("luckycat_version_code", String.valueOf(300020));
        commonParamMap.put("status_bar_height", String.valueOf(getStatusBarHeight()));

        // is_new_user is "1" or "0" depending on LuckyCatAccountManager.
        if (LuckyCatAccountManager.getInstance().isNewUser()){
            commonParamMap.put("is_new_user", "1");
        } else {
            commonParamMap.put("is_new_user", "0");
        }

        List<android.util.Pair<String, String>> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : commonParamMap.entrySet()) {
            pairs.add(new android.util.Pair<>(entry.getKey(), entry.getValue()));
        }
        // UrlUtils.format encodes the pairs as UTF-8 and is appended after the separator chosen
        // above.
        builder.append(UrlUtils.format(pairs, "UTF-8"));
        return builder.toString();
    }

    /**
     * Fills the caller's map in place, so it must be non-null. The host's params are added first;
     * the three SDK keys are put afterwards, so they overwrite any host values under the same
     * names.
     */
    public void putCommonParams(Map<String, String> commonParamMap, boolean isNeedGeckoPrefix) {
        if (networkConfig != null) {
            networkConfig.putCommonParams(commonParamMap, isNeedGeckoPrefix);
        }
        commonParamMap.put("status_bar_height", String.valueOf(LuckyCatConfigManager.getInstance().getStatusBarHeight()));
        commonParamMap.put("luckycat_version_name", "3.0.0");
        commonParamMap.put("luckycat_version_code", String.valueOf(300020));
    }

    /**
     * Returns a new HashMap copy of the host headers, or an empty map, so callers may modify it
     * without touching the host's map.
     */
    public Map<String, String> getCommonHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (networkConfig != null && networkConfig.getCommonHeaders() != null) {
            headers.putAll(networkConfig.getCommonHeaders());
        }
        return headers;
    }

    /**
     * The flag comes from webview_preload_disable in the extra config; a missing app config or
     * extra config logs an error and leaves preloading enabled.
     */
    public boolean isWebviewPreloadDisabled() {
        if (appConfig != null && appConfig.getExtraConfig() != null) {
            return appConfig.getExtraConfig().optBoolean("webview_preload_disable");
        } else {
            Log.e("LuckyCatConfigManager", "WEBVIEW_PRELOAD_DISABLE mAppConfig is null");
        }
        return false;
    }

    /**
     * 获取任务tab的url
     */
    public String getTaskTabUrl() {
        // optString yields an empty string when task_tab_url is absent.
        if (appConfig != null && appConfig.getExtraConfig() != null) {
            return appConfig.getExtraConfig().optString("task_tab_url");
        } else {
            Log.e("LuckyCatConfigManager", "getTaskTabUrl mAppConfig is null");
        }
        return "";
    }

    /**
     * Same lookup as getTaskTabUrl but for task_tab_url_v2; it logs the same error message when
     * config is missing.
     */
    public String getTaskTabUrlV2() {
        if (appConfig != null && appConfig.getExtraConfig() != null) {
            return appConfig.getExtraConfig().optString("task_tab_url_v2");
        } else {
            Log.e("LuckyCatConfigManager", "getTaskTabUrl mAppConfig is null");
        }
        return "";
    }

    public String getTaskTabFullUrl() {
        // An empty base URL is returned as empty, so no common params are attached to nothing.
        String baseUrl = getTaskTabUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            return "";
        }
        return appendCommonParams(baseUrl, true);
    }

    /**
     * V2 counterpart, using the same empty check and the same param appending with addHost true.
     */
    public String getTaskTabFullUrlV2() {
        String baseUrl = getTaskTabUrlV2();
        if (TextUtils.isEmpty(baseUrl)) {
            return "";
        }
        return appendCommonParams(baseUrl, true);
    }

    /**
     * 提现微信绑定的URL
     */
    public String getWithdrawWeixinCodeUrl() {
        // Built from getHost directly, so this URL does not pass through the boe host rewrite used
        // by the base-URL builders.
        return getHost() + "/reward/customer/take_cash/weixin_code";
    }

    // region Url Getter
    public String getApiBaseUrl() {
        String baseUrl = "";
        if (networkConfig != null) {
            baseUrl += networkConfig.getHost() + "/" + networkConfig.getUrlPrefix() + "/" + getUrlRequestVersion() + "/";
        }
        return UrlUtils.replaceBoeHost(baseUrl, isBoe());
    }

    public String getUrlRequestVersion() {
        // Defaults to v1 when there is no app config, no extra config, or no url_request_version
        // key.
        String urlRequestVersion = "v1";
        if (appConfig != null) {
            JSONObject extraConfig = appConfig.getExtraConfig();
            if (extraConfig != null) {
                urlRequestVersion = extraConfig.optString("url_request_version", "v1");
            }
        }
        return urlRequestVersion;
    }

    /**
     * Page counterpart of getApiBaseUrl: host/pagePrefix/ with no version segment, then the same
     * boe rewrite.
     */
    public String getPageBaseUrl() {
        String baseUrl = "";
        if (networkConfig != null) {
            baseUrl += networkConfig.getHost() + "/" + networkConfig.getPageUrlPrefix() + "/";
        }
        return UrlUtils.replaceBoeHost(baseUrl, isBoe());
    }

    public String getHost() {
        if (networkConfig != null) {
            return networkConfig.getHost();
        }
        return "";
    }

    public String getTaskDoneUrl() {
        // The endpoint getters below append fixed paths to getApiBaseUrl, so each reflects the
        // current host, prefix, version and boe flag. This one alone ends with a slash.
        return getApiBaseUrl() + "task/done/";
    }

    public String getTaskInfoUrl() {
        return getApiBaseUrl() + "task/task_info";
    }

    public String getExcitationCallbackUrl() {
        return getApiBaseUrl() + "callback/excitation";
    }

    public String getWalletDestroyAlertUrl() {
        return getApiBaseUrl() + "wallet/destroy/alert";
    }

    public String getReportUrl() {
        return getApiBaseUrl() + "report/common";
    }

    // endregion

    // region Filter Url
    public String filterUrl(Context context, String url) {
        // Uses the host's filtered URL only when it is non-empty; otherwise the original URL is
        // returned unchanged.
        if (networkConfig != null) {
            String newUrl = networkConfig.filterUrlOnUIThread(context, url);
            if (!TextUtils.isEmpty(newUrl)) {
                return newUrl;
            }
        }
        return url;
    }
    //endregion

    //region Widget Url
    public String getWidgetKvsUrl() {
        return getApiBaseUrl() + "widget/kvs";
    }
    //endregion

    //region Popup Url
    public String getPopupUrl() {
        return getApiBaseUrl() + "popup/get";
    }

    // endregion

    // region Widget
    public String getWidgetEntryUrl() {
        return getApiBaseUrl() + "widget/entry";
    }
    // endregion

    public IPopUpInfoDialog getPopUpInfoDialog(Activity activity) {
        return null;
    }

    /**
     * The extra-config feature flags below default to false when config is missing, except the
     * webview timeout and init-settings flags, which default to true.
     */
    public boolean isRedDotEnabled() {
        if (appConfig != null) {
            JSONObject extraConfig = appConfig.getExtraConfig();
            if (extraConfig != null) {
                return extraConfig.optBoolean("enable_red_dot", false);
            }
        }
        return false;
    }

    public boolean isPopUpDialogEnabled() {
        if (appConfig != null) {
            JSONObject extraConfig = appConfig.getExtraConfig();
            if (extraConfig != null) {
                return extraConfig.optBoolean("enable_pop_up_dialog", false);
            }
        }
        return false;
    }

    public boolean isAutoCheckForeground() {
        if (appConfig != null) {
            JSONObject extraConfig = appConfig.getExtraConfig();
            if (extraConfig != null) {
                return extraConfig.optBoolean("auto_check_foreground", false);
            }
        }
        return false;
    }

    public List<String> getSafeHostList() {
        if (networkConfig != null) {
            return networkConfig.getSafeHostList();
        }
        return null;
    }

    public boolean isBoe() {
        return boe;
    }

    // region auth
    public void authWechat(IAuthCallback callback) {
        if (authConfig != null) {
            authConfig.authWechat(callback);
        }
    }

    public void authAlipay(String orderString, IAuthCallback callback) {
        if (authConfig != null) {
            authConfig.authAlipay(orderString, callback);
        }
    }

    // endregion

    public boolean isWebviewTimeOutEnabled() {
        if (appConfig != null) {
            JSONObject extraConfig = appConfig.getExtraConfig();
            if (extraConfig != null) {
                return extraConfig.optBoolean("enable_webview_time_out", true);
            }
        }
        return true;
    }

    /**
     * Starts from 10, or from webview_time_out_duration in the extra config, which also defaults
     * to 10.
     */
    public int getWebviewTimeOutDuration() {
        int delay = 10;
        if (appConfig != null) {
            JSONObject extraConfig = appConfig.getExtraConfig();
            if (extraConfig != null) {
                delay = extraConfig.optInt("webview_time_out_duration", 10);
            }
        }
        // In debug mode a true prerender_delay setting adds 10, so the default becomes 20.
        if (LuckyCatConfigManager.getInstance().isDebug() && LuckyCatConfigManager
                .getInstance().getDebugSettings() != null && LuckyCatConfigManager
                .getInstance().getDebugSettings().get("prerender_delay") != null &&
                (boolean) (LuckyCatConfigManager
                        .getInstance()
                        .getDebugSettings()
                        .get("prerender_delay"))) {
            delay = delay + 10;
        }
        return delay;
    }

    public void updateRedDot(String type, JSONObject message) {
        if (redDotConfig != null) {
            redDotConfig.updateRedDot(type, message);
        }
    }

    public boolean hasPermission(Context context, String permission) {
        if (permissionConfig != null) {
            return permissionConfig.hasPermission(context, permission);
        }
        return false;
    }

    /**
     * Every permission must be granted for true. A null or empty array, or a missing permission
     * config, gives false rather than true.
     */
    public boolean hasPermissions(Context context, String[] permissions) {
        if (permissionConfig != null && permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                if (!permissionConfig.hasPermission(context, permission)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }


    public void requestPermissions(Activity activity, String[] permissions, IPermissionsResultCallback callback) {
        if (permissionConfig != null) {
            permissionConfig.requestPermissions(activity, permissions, callback);
        }
    }

    /**
     * Fragment variant: it routes to the host's requestAllPermissions, not requestPermissions.
     */
    public void requestPermissions(ITaskTabFragment fragment, String[] permissions, IPermissionsResultCallback callback){
        if (permissionConfig != null){
            permissionConfig.requestAllPermissions(fragment, permissions, callback);
        }
    }

    /**
     * Forwards fragment results, including the isAfterT flag, to the host's all-permissions
     * handler.
     */
    public void onRequestAllPermissionsResult(ITaskTabFragment fragment, String[] permissions, int[] grantResults, boolean isAfterT){
        if (permissionConfig != null){
            permissionConfig.onRequestAllPermissionsResult(fragment,permissions,grantResults, isAfterT);
        }
    }

    public void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults, boolean isAfterT) {
        if (permissionConfig != null) {
            permissionConfig.onRequestPermissionsResult(activity, permissions, grantResults, isAfterT);
        }
    }

    public void onSettingUpdate(String value) {
        if (settingConfig != null) {
            settingConfig.onSettingUpdate(value);
        }
    }

    public void showToast(Context context, String message) {
        if (uiConfig != null) {
            uiConfig.showToast(context, message);
        }
    }

    public void loadImage(String url, ImageView imageView, Drawable placeholder) {
        if (uiConfig != null) {
            uiConfig.loadImage(url, imageView, placeholder);
        }
    }

    public void showLuckyCatToast(Context context, ToastContent content) {
        if (uiConfig != null) {
            uiConfig.showLuckyCatToast(context, content);
        }
    }

    public void showLoading(Activity activity, String message) {
        if (uiConfig != null) {
            uiConfig.showLoading(activity, message);
        }
    }

    public void dismissLoading() {
        if (uiConfig != null) {
            uiConfig.dismissLoading();
        }
    }

    public void activate(String schema, int openType) {
        if (extensionConfig != null) {
            extensionConfig.activate(schema, openType);
        }
    }


    /**
     * Defaults to true, so settings initialise unless the extra config turns enable_init_settings
     * off.
     */
    public boolean isInitSettingsEnabled() {
        if (appConfig != null) {
            JSONObject extraConfig = appConfig.getExtraConfig();
            if (extraConfig != null) {
                return extraConfig.optBoolean("enable_init_settings", true);
            }
        }
        return true;
    }

    public String getOaid() {
        if (appConfig != null) {
            return appConfig.getOaid();
        }
        return "";
    }

    @Override
    public void onJsbBroadcast(String name, JSONObject originLynxJsbParam) {
        // Broadcasts are dropped when no bridge config was supplied.
        if (jsBridgeConfig == null) return;
        jsBridgeConfig.onJsbBroadcast(name, originLynxJsbParam);
    }

    public boolean isTTwebviewEnabled() {
        if (webviewConfig != null) {
            return webviewConfig.enableTTwebview();
        }
        return false;
    }

    public boolean isPrecreateEnabled() {
        if (webviewConfig != null) {
            // Precreation needs both the host's opt-in and WebViewPreCreateManager reporting webx
            // as available.
            return webviewConfig.isNeedPrecreate() && WebViewPreCreateManager.instance.isWebxAvailable();
        }
        return false;
    }


    // region 通用广告容器
    public ILuckyCatCommonAdConfig getCommonAdConfig() {
        // Callers never receive null: a missing host config becomes a new anonymous implementation
        // that relies only on the interface's default methods.
        if (commonAdConfig != null) {
            return commonAdConfig;
        }
        return new ILuckyCatCommonAdConfig() {
        };
    }
    // endregion

    public Map<String, Object> getDebugSettings() {
        // May return null, which the debug-setting checks in isLogin, startRewardVideoAd and
        // getWebviewTimeOutDuration test for first.
        if (appConfig != null) {
            return appConfig.getDebugSettings();
        }
        return null;
    }

    public String getAbKeyInfo() {
        if (appConfig != null) {
            JSONObject extraConfig = appConfig.getExtraConfig();
            if (extraConfig != null) {
                return extraConfig.optString("ab_key_info");
            }
        }
        return "";
    }

    public void loadImageWithLoader(String url, ImageView imageView, Drawable placeHolder) {
        // With a loader the placeholder is not passed on; it is shown directly only when no loader
        // was supplied.
        if (imageLoader != null) {
            imageLoader.loadImage(url, imageView);
        } else {
            imageView.setImageDrawable(placeHolder);
        }
    }

    public void report(String reportString) {
        // Report strings are dropped when no sec depend was provided.
        if (secDepend != null) {
            secDepend.report(reportString);
        }
    }

    public IRedPacketConfig getRedPacketConfig() {
        return redPacketConfig;
    }

    public WXAuthConfig getWXAuthConfig() {
        return wxAuthConfig;
    }
}
