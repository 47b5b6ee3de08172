// Stand-in for the event-log SDK AppLog (outside service): the static face of the default instance.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class AppLog {
    private static final IAppLogInstance DEFAULT = new StandInAppLog();

    private AppLog() {
    }

    public static IAppLogInstance getInstance() {
        return DEFAULT;
    }

    public static IAppLogInstance newInstance() {
        return new StandInAppLog();
    }

    public static void init(Context context, InitConfig config) {
        DEFAULT.init(context, config);
    }

    public static InitConfig getInitConfig() {
        return DEFAULT.getInitConfig();
    }

    public static String getAppId() {
        return DEFAULT.getAppId();
    }

    public static String getDid() {
        return DEFAULT.getDid();
    }

    public static String getIid() {
        return DEFAULT.getIid();
    }

    public static String getSsid() {
        return DEFAULT.getSsid();
    }

    public static String getSessionId() {
        return DEFAULT.getSessionId();
    }

    public static String getSdkVersion() {
        return DEFAULT.getSdkVersion();
    }

    public static boolean hasStarted() {
        return DEFAULT.hasStarted();
    }

    public static void onEventV3(String event, JSONObject params) {
        DEFAULT.onEventV3(event, params);
    }

    public static void onEventV3(String event) {
        DEFAULT.onEventV3(event);
    }

    public static <T> T getAbConfig(String key, T defaultValue) {
        return DEFAULT.getAbConfig(key, defaultValue);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        DEFAULT.setOaidObserver(observer);
    }

    public static String addNetCommonParams(Context context, String url, boolean encode, Level level) {
        return DEFAULT.addNetCommonParams(context, url, encode, level);
    }

    public static void putCommonParams(Context context, Map<String, String> params, boolean encode, Level level) {
        DEFAULT.putCommonParams(context, params, encode, level);
    }

    public static void addDataObserver(IDataObserver observer) {
        DEFAULT.addDataObserver(observer);
    }

    public static void removeDataObserver(IDataObserver observer) {
        DEFAULT.removeDataObserver(observer);
    }

    public static void setHeaderInfo(HashMap<String, Object> headerInfo) {
        DEFAULT.setHeaderInfo(headerInfo);
    }
}
