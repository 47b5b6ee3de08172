package com.android.ttcjpaysdk.base;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pay SDK's settings. The static fields are the host's process-wide setup (context, ids,
 * language, theme); an instance is one merchant's launch: its merchant id, order and risk params.
 */
public class CJPayBaseConfig {
    public static Context context;
    public static Context applicationContext;
    public static String appId = "";
    public static String aid = "";
    public static String hostAid = "";
    public static String sdkAId = "";
    public static String deviceId = "";
    public static Object userId;
    public static String channel;
    public static String updateVersionCode = "";
    public static String language = "cn";
    public static String themeStyle = "";
    public static boolean isFollowSystemNightMode;
    public static String BUILD_ENV = "";
    public static String gid = "";
    public static int flag;
    public static boolean disableCookieHeader;
    public static String h5HostUrl = "";
    private static Map<String, String> cookieMap;

    public String merchantId = "";
    /** The app id of this launch's merchant (a pay page gives it with its merchant id); "" for the host's appId. */
    public String merchantAppId = "";
    private Context launchContext;
    private Map<String, String> orderParams;
    private Map<String, String> params = new LinkedHashMap<>();
    private int riskFlag;

    public static Map<String, String> getCookieMap() {
        return cookieMap;
    }

    public static void setCookieMap(Map<String, String> cookies) {
        cookieMap = cookies;
    }

    public Context getContext() {
        return launchContext != null ? launchContext : context;
    }

    public CJPayBaseConfig setContext(Context launchContext) {
        this.launchContext = launchContext;
        return this;
    }

    public Map<String, String> getOrderParams() {
        return orderParams;
    }

    public CJPayBaseConfig setOrderParams(Map<String, String> orderParams) {
        this.orderParams = orderParams;
        return this;
    }

    /** The risk params of this launch, with the risk flag when one was set. */
    public Map<String, String> getRiskInfoParams() {
        return riskInfoParams();
    }

    public Map<String, String> riskInfoParams() {
        if (params == null) {
            return null;
        }
        Map<String, String> risk = new HashMap<>(params);
        if (riskFlag != 0) {
            risk.put("risk_flag", String.valueOf(riskFlag));
        }
        return risk;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setRiskFlag(int riskFlag) {
        this.riskFlag = riskFlag;
    }

    /** The host info the H5 pages get: merchant, app and risk params of this launch. */
    public static JSONObject getHostInfo(CJPayBaseConfig config) {
        return toJson(config);
    }

    public static JSONObject toJson(CJPayBaseConfig config) {
        JSONObject json = new JSONObject();
        if (config == null) {
            return json;
        }
        try {
            json.put("merchant_id", config.merchantId);
            json.put("app_id", config.merchantAppId.isEmpty() ? appId : config.merchantAppId);
            Map<String, String> risk = config.riskInfoParams();
            if (risk != null) {
                json.put("risk_info", new JSONObject(risk));
            }
        } catch (Exception e) {
        }
        return json;
    }

    public static Map<String, String> toParams(CJPayBaseConfig config) {
        Map<String, String> map = new HashMap<>();
        if (config == null) {
            return map;
        }
        map.put("merchant_id", config.merchantId);
        map.put("app_id", config.merchantAppId.isEmpty() ? appId : config.merchantAppId);
        Map<String, String> risk = config.riskInfoParams();
        if (risk != null) {
            map.putAll(risk);
        }
        return map;
    }
}
