/*
 * Fetches the payment SDK's remote settings and serves them from a private SharedPreferences file
 * named cj_pay_new_settings. fetchSettings builds a query of device and app fields plus the last
 * stored settings_time. On success it hands the response to a ThreadManager task. That task diffs
 * the response against stored values, stores it, sets settings_flag, logs a fetch event and
 * preloads the security loading service. Every setting is stored as a string, and the getters
 * parse those strings into config beans, several of which stay cached in static fields for the
 * life of the process. The diff must run before the save, because it compares the response with
 * the very values the save overwrites.
 */
package com.android.ttcjpaysdk.base.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.android.ttcjpaysdk.base.CJPayBaseConfig;
import com.android.ttcjpaysdk.base.CJPayEventManager;
import com.android.ttcjpaysdk.base.CJPayModuleRegistry;
import com.android.ttcjpaysdk.base.json.CJPayJsonParser;
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient;
import com.android.ttcjpaysdk.base.network.NetworkCallback;
import com.android.ttcjpaysdk.base.service.CJPayServiceManager;
import com.android.ttcjpaysdk.base.service.ICJPaySecurityLoadingService;
import com.android.ttcjpaysdk.base.service.bean.ReuseHostDomain;
import com.android.ttcjpaysdk.base.service.bean.WebViewCommonConfig;
import com.android.ttcjpaysdk.base.settings.bean.BrandPromotion;
import com.android.ttcjpaysdk.base.settings.bean.CJPayJhInfoBean;
import com.android.ttcjpaysdk.base.settings.bean.CJPayLoadingConfig;
import com.android.ttcjpaysdk.base.settings.bean.CJPayMigrateToLynxSchemas;
import com.android.ttcjpaysdk.base.settings.bean.CJPaySecurityLoadingConfig;
import com.android.ttcjpaysdk.base.settings.bean.InsuranceConfiguration;
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils;
import com.bytedance.sdk.empay.proguard.animation.ThreadManager;
import com.bytedance.sdk.empay.proguard.log.PayLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CJPaySettingsManager {

    /**
     * Opened once in getInstance when a context is set, or lazily by getPrefs if the context was
     * still null then; every read and write in this class goes through it.
     */
    private static SharedPreferences sharedPreferences = null;

    /**
     * These parsed beans are cached by their getters, and nothing in this class clears them, so a
     * later fetchSettings updates the stored strings but not these objects.
     */
    private static BrandPromotion brandPromotion = null;

    private static ReuseHostDomain reuseHostDomain = null;

    private static WebViewCommonConfig webViewCommonConfig = null;

    private static CJPayLoadingConfig loadingConfig = null;

    private static CJPaySecurityLoadingConfig securityLoadingConfig = null;

    private static CJPayJhInfoBean jhInfoBean = null;

    private static CJPayMigrateToLynxSchemas migrateToLynxSchemas = null;

    private static CJPaySettingsManager sInstance = null;

    /**
     * Double-checked creation of the singleton; the preferences are opened only on first creation,
     * and a failure there is printed and left for getPrefs to retry.
     */
    public static CJPaySettingsManager getInstance() {
        if (sInstance == null) {
            synchronized (CJPaySettingsManager.class) {
                if (sInstance == null) {
                    sInstance = new CJPaySettingsManager();
                    if (CJPayBaseConfig.context != null) {
                        try {
                            sharedPreferences = CJPayBaseConfig.context.getSharedPreferences(
                                    "cj_pay_new_settings", Context.MODE_PRIVATE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return sInstance;
    }

    /**
     * Sends one settings request; the response is handled by the callback built below rather than
     * by this method.
     */
    @SuppressLint("CJURLDetector")
    public void fetchSettings(String callerName) {
        CJPayModuleRegistry.getInstance().registerModule("com.android.ttcjpaysdk.base.settings");

        final String SETTINGS_URI = "https://settings.example/service/settings/v3/?";

        // appendQueryParam puts '&' before every parameter, so the query text reads
        // "?&caller_name=...&device_id=...", with each value appended as given.
        StringBuffer stringBuffer = new StringBuffer(SETTINGS_URI);
        appendQueryParam(stringBuffer,"caller_name", callerName);
        appendQueryParam(stringBuffer,"device_id", CJPayBaseConfig.deviceId);
        appendQueryParam(stringBuffer,"app_id", CJPayBaseConfig.appId);
        appendQueryParam(stringBuffer,"version_code", String.valueOf(ScreenUtils.getVersionCode(CJPayBaseConfig.context)));
        appendQueryParam(stringBuffer,"device_platform", "android");
        appendQueryParam(stringBuffer,"sdk_version_code", ScreenUtils.getSdkVersionCode());

        // Both OS fields fall back to "0" if reading them throws, so the parameter is still
        // present.
        try{
            appendQueryParam(stringBuffer,"os_version", String.valueOf(Build.VERSION.RELEASE));
        } catch(Exception e) {
            appendQueryParam(stringBuffer,"os_version", "0");
        }
        try{
            appendQueryParam(stringBuffer,"os_api", String.valueOf(Build.VERSION.SDK_INT));
        } catch(Exception e) {
            appendQueryParam(stringBuffer,"os_api", "0");
        }
        appendQueryParam(stringBuffer,"device_model", String.valueOf(Build.MODEL));
        appendQueryParam(stringBuffer,"device_brand", Build.MANUFACTURER.toLowerCase());

        // settings_time is the server value stored by the last save; an empty, non-positive or
        // unparsable value is sent as "0". For example "" and "-5" take the first branch, "abc"
        // throws NumberFormatException and lands in the catch, and "42" is sent as is.
        String settingTime = getSetting("settings_time");
        try {
            if (TextUtils.isEmpty(settingTime) || Long.parseLong(settingTime) <= 0) {
                appendQueryParam(stringBuffer,"settings_time", "0");
            } else {
                appendQueryParam(stringBuffer,"settings_time", settingTime);
            }
        } catch(Exception e) {
            appendQueryParam(stringBuffer,"settings_time", "0");
        }

        NetworkCallback dataCallback = new NetworkCallback() {
            @Override
            public void onSuccess(final JSONObject response) {
                // The work is posted to ThreadManager instead of being done in the callback. Its
                // order matters, because reportChangedKeys compares the response with the values
                // saveSettings is about to overwrite.
                ThreadManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            reportChangedKeys(response);
                            saveSettings(response);
                            // Marks that a response has been stored, and reportChangedKeys and the
                            // failure event both read it. saveSettings swallows its own errors, so
                            // the flag is set even when the response held no data.
                            putSetting("settings_flag", "true");

                            JSONObject params = new JSONObject();
                            // In this event "0" marks a successful fetch and "1" a failed one.
                            params.put("is_successful", "0");
                            CJPayEventManager.getInstance().onEvent("wallet_rd_settings_common_fetch", params);
                            CJPaySettingsManager.preloadSecurityLoading();
                        } catch(Throwable e) {

                        }
                    }
                });
            }

            @Override
            public void onFailure(org.json.JSONObject response) {
                JSONObject params = new JSONObject();
                try {
                    params.put("is_successful", "1");
                    // is_cache "1" records that an earlier fetch already stored settings, so the
                    // stored values remain available despite this failure.
                    if ("true".equals(getSetting("settings_flag"))) {
                        params.put("is_cache", "1");
                    } else {
                        params.put("is_cache", "0");
                    }
                } catch(Exception e) {

                }
                CJPayEventManager.getInstance().onEvent("wallet_rd_settings_common_fetch", params);

            }
        };
        HashMap<String, String> params = new HashMap();
        CJPayNetworkClient.request(stringBuffer.toString(), params, dataCallback, false);
    }

    /**
     * Collects response keys whose string form differs from the stored value, then sorts and
     * reports them. It does nothing until settings_flag is "true", so the first successful fetch
     * reports no diff. A key missing locally reads as "" and so counts as changed, while a key
     * stored locally but absent from the response is not checked.
     */
    private void reportChangedKeys(JSONObject responseJson) {
        if (!"true".equals(getSetting("settings_flag"))) {
            return;
        }

        ArrayList<String> diffKeyArray = new ArrayList<>();

        String tempKey = "";
        try {
            JSONObject data = responseJson.getJSONObject("data");
            if (data == null) {
                return;
            }
            JSONObject settings = data.optJSONObject("settings");
            if (settings == null) {
                return;
            }
            Iterator<String> it = settings.keys();
            while (it.hasNext()) {
                tempKey = it.next();
                Object tempValueO = settings.opt(tempKey);
                String tempValue =  tempValueO.toString();
                String localValue = getSetting(tempKey);
                if(!localValue.equals(tempValue)){
                    diffKeyArray.add(tempKey);
                }
            }
        }
        catch (Throwable e) {

        }
        // Keys gathered before an exception are still reported, since the catch sits above this
        // step. Sorting gives one order for one set, so [b, a] is reported as [a, b].
        int diffKeyCount = diffKeyArray.size();
        if(diffKeyCount > 0){
            Collections.sort(diffKeyArray);
            reportDiffMonitor(diffKeyArray, diffKeyCount);
            saveDiffKeys(diffKeyArray);
        }

    }

    /**
     * Sends the sorted key list as text in the category object and its size as the metric.
     */
    private void reportDiffMonitor(ArrayList<String> diffKeyArray, int diffKeyCount){
        try {
            JSONObject categoryObj = new JSONObject();
            JSONObject metricObj = new JSONObject();
            categoryObj.put("newcjpaysdk_settings_diff_keys", diffKeyArray.toString());
            metricObj.put("newcjpaysdk_settings_diff_count", diffKeyCount);
            CJPayEventManager.getInstance().onMonitor("settings_diff_monitor", categoryObj, metricObj, new JSONObject());
        }catch(Exception e){

        }
    }

    /**
     * Writes the changed keys to PayLogger under a key tagged with the app version code; version
     * 120, for example, gives newcjpaysdk_settings_diff_keys_120.
     */
    private void saveDiffKeys(ArrayList<String> diffKeyArray) {
        int versionCode = ScreenUtils.getVersionCode(CJPayBaseConfig.context);
        String saveKey = "newcjpaysdk_settings_diff_keys_" + versionCode;
        String saveValue = diffKeyArray.toString();
        PayLogger.info(saveKey, saveValue, false);
    }

    /**
     * A null buffer is ignored.
     */
    private void appendQueryParam(StringBuffer stringBuffer,String key,String value) {
        if(stringBuffer == null){
            return;
        }
        stringBuffer.append("&").append(key).append("=").append(value);
    }

    /**
     * Stores settings_time, then the whole settings object as text under all_settings, then each
     * top-level setting under its own name. A nested value is stored as its JSON text, so
     * {"a":{"b":1}} stores {"b":1} under a. Server keys share one namespace with settings_time,
     * settings_flag and all_settings. A response without data makes getJSONObject throw, the catch
     * swallows it, and earlier values stay in place.
     */
    private synchronized void saveSettings(JSONObject responseJson) {
        try {
            JSONObject data = responseJson.getJSONObject("data");
            if (data == null) {
                return;
            }
            JSONObject settings = data.optJSONObject("settings");
            if (settings == null) {
                return;
            }

            // optString gives "" when the server sent no settings_time, and the next fetch then
            // sends "0".
            String settingsTime = data.optString("settings_time", "");
            putSetting("settings_time", settingsTime);
            putSetting("all_settings", data.optString("settings"));
            Iterator<String> it = settings.keys();

            while (it.hasNext()) {
                String tempKey = it.next();
                Object tempValueO = settings.opt(tempKey);

                if (tempValueO == null) {
                    continue;
                }

                String tempValue =  tempValueO.toString();

                putSetting(tempKey, tempValue);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Opens the preferences on first use if getInstance could not, because the context was null
     * then; returns null while no context is set.
     */
    private SharedPreferences getPrefs() {
        if (sharedPreferences == null && CJPayBaseConfig.context != null) {
            try {
                sharedPreferences = CJPayBaseConfig.context.getSharedPreferences(
                        "cj_pay_new_settings", Context.MODE_PRIVATE);
                return sharedPreferences;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sharedPreferences;
    }

    /**
     * Does nothing without preferences. apply() writes to disk asynchronously, but
     * SharedPreferences updates its in-memory copy first, so a following getSetting already sees
     * the value.
     */
    private synchronized void putSetting(String key, String value) {
        if (getPrefs() != null) {
            getPrefs().edit().putString(key, value).apply();
        }
    }

    /**
     * Never returns null: a missing key or missing preferences give "".
     */
    public synchronized String getSetting(String key) {
        String value = "";
        if (getPrefs() != null) {
            value = getPrefs().getString(key, "");
        }

        return value;
    }

    /**
     * Every stored setting as one JSON object, each value as stored; null when there are no
     * preferences.
     */
    public synchronized JSONObject getSettingsJson() {
        if (getPrefs() == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (java.util.Map.Entry<String, ?> entry : getPrefs().getAll().entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (org.json.JSONException ignored) {
            }
        }
        return json;
    }

    /**
     * Reads cjpay_host_domain directly instead of through the synchronized getSetting, giving ""
     * when it is absent.
     */
    public String getHostDomain() {
        String domain = "";
        if (getPrefs() != null) {
            domain = getPrefs().getString("cjpay_host_domain", "");
        }

        return domain;
    }

    public String getAbSettings() {
        return getInstance().getSetting("ab_settings");
    }

    final static String SETTINGS_KEY_MIGRATE_TO_LYNX = "migrate_h5_page_to_lynx";

    /**
     * If parsing throws, the field stays null and the next call parses again.
     */
    public CJPayMigrateToLynxSchemas getMigrateToLynxSchemas() {
        if (migrateToLynxSchemas == null) {
            try {
                migrateToLynxSchemas = CJPayJsonParser.fromJsonString(getInstance().getSetting(SETTINGS_KEY_MIGRATE_TO_LYNX), CJPayMigrateToLynxSchemas.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return migrateToLynxSchemas;
    }

    private String getAbSettingsLibraString() {
        return getInstance().getSetting("ab_settings_libra");
    }

    /**
     * 天秤座获取到的ab 配置为字符串, 这里解析为JSONObject.
     */
    public JSONObject getAbSettingsLibra() {
        // An empty stored string is not valid JSON, so the exception path returns the empty object
        // created here.
        JSONObject ret = new JSONObject();
        try {
            String json = getAbSettingsLibraString();
            ret = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Not cached: each call parses ab_settings again. A JSONException, as from an empty
     * ab_settings, returns the default InsuranceConfiguration.
     */
    public InsuranceConfiguration getInsuranceConfig() {
        InsuranceConfiguration insuranceConfiguration = new InsuranceConfiguration();
        try {
            String abSettings = getAbSettings();
            insuranceConfiguration = CJPayJsonParser.fromJson(new JSONObject(abSettings).optJSONObject("ab_account_insurance"), InsuranceConfiguration.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return insuranceConfiguration;
    }

    /**
     * The default is assigned before parsing, so if the JSON is invalid that default stays cached
     * and the setting is not parsed again in this process.
     */
    public BrandPromotion getBrandPromotion() {
        if (brandPromotion == null) {
            brandPromotion = new BrandPromotion();
            try {
                String abSettings = getAbSettings();
                brandPromotion = CJPayJsonParser.fromJson(new JSONObject(abSettings).optJSONObject("ab_brand_promotion"), BrandPromotion.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return brandPromotion;
    }

    /**
     * A thrown exception leaves the default ReuseHostDomain cached, just as in getBrandPromotion.
     */
    public ReuseHostDomain getReuseHostDomain() {
        if (reuseHostDomain == null) {
            reuseHostDomain = new ReuseHostDomain();
            try {
                reuseHostDomain = ReuseHostDomain.fromJson(getInstance().getSetting("new_cjpay_host_domain"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return reuseHostDomain;
    }

    /**
     * A thrown exception leaves the default WebViewCommonConfig cached for later calls.
     */
    public WebViewCommonConfig getWebViewCommonConfig() {
        if (webViewCommonConfig == null) {
            webViewCommonConfig = new WebViewCommonConfig();
            try {
                webViewCommonConfig = WebViewCommonConfig.fromJson(getInstance().getSetting("webview_common_config"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return webViewCommonConfig;
    }

    /**
     * On failure the first call returns a fresh default while the default assigned above stays in
     * the field. A second call then finds the field set and returns that cached default without
     * parsing again.
     */
    public CJPayLoadingConfig getLoadingConfig() {
        if (loadingConfig == null) {
            loadingConfig = new CJPayLoadingConfig();
            try {
                String json = getInstance().getSetting("cjpay_loading_config");
                loadingConfig = CJPayJsonParser.fromJson(new JSONObject(json), CJPayLoadingConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
                return new CJPayLoadingConfig();
            }
        }
        return loadingConfig;
    }


    /**
     * Reads vip_tag as JSON: {"is_vip":true} gives true, while an empty or invalid tag throws and
     * gives false.
     */
    public boolean isVip() {
        boolean isVip = false;

        try {
            String vIPTag = "";
            if (getPrefs() != null) {
                vIPTag = getPrefs().getString("vip_tag", "");
            }

            isVip =  new JSONObject(vIPTag).optBoolean("is_vip", false);

        } catch (JSONException e) {
            isVip = false;
        }

        return isVip;
    }

    /**
     * Runs after each successful save; if no security loading service is registered, nothing
     * happens.
     */
    private static void preloadSecurityLoading() {
        ICJPaySecurityLoadingService securityLoadingService = CJPayServiceManager.getInstance().getIService(ICJPaySecurityLoadingService.class);
        if (securityLoadingService != null) {
            securityLoadingService.preLoad(CJPayBaseConfig.context);
        }
    }
}
