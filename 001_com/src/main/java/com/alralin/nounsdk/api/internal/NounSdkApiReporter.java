/*
 * Records SDK lifecycle events (plugin register start and finish, SDK init start, the privacy
 * step, the ad step and the overall init) as JSON text in a NativeKV store with ID
 * nounsdk_plugin_reporter. Each log method builds a JSONObject that gets pangle_version when the
 * ad SDK is present, plus a report_time timestamp. It then hands the object's text to
 * saveLocalData under the event name. saveLocalData keeps a rolling array of recent records per
 * event. Other code reads a batch with getEventParams and resets it with clear.
 */
package com.alralin.nounsdk.api.internal;

import android.content.Context;

import com.bykv.vk.openvk.TTVfSdk;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.nativekv.NativeKV;
import com.alralin.nounsdk.api.utils.AdSdkUtils;
import com.alralin.nounsdk.api.utils.ApiContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NounSdkApiReporter {
    public static final String EVENT_REGISTER_START = "noun_plugin_register_start";
    public static final String EVENT_REGISTER_FINISH = "noun_plugin_register_finish";
    public static final String EVENT_LAUNCH = "noun_app_launch";
    public static final String EVENT_SDK_INIT_START = "noun_sdk_init_start";
    public static final String EVENT_SDK_INIT = "noun_sdk_init";
    public static final String EVENT_SDK_INIT_PRIVACY = "noun_sdk_init_privacy";
    public static final String EVENT_SDK_INIT_AD_FINISHED = "noun_sdk_init_ad";

    public static final String KEY_IS_INSTALLED = "is_installed";
    public static final String KEY_SDK_VERSION = "sdk_version";
    public static final String KEY_STATUS = "status";
    public static final String KEY_ERROR_CODE = "error_code";
    public static final String KEY_ERROR_MESSAGE = "error_message";
    public static final String KEY_PLUGIN_VERSION = "plugin_version";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_DURATION_PRIVACY = "duration_privacy";
    public static final String KEY_DURATION_AD = "duration_ad";

    public static final String KEY_PANGLE_VERSION = "pangle_version";
    public static final String KEY_REPORT_TIME = "report_time";

    public static final String KEY_COUNT = "count";

    public static final int VALUE_STATUS_SUCCESS = 1;
    public static final int VALUE_STATUS_FAIL = 0;

    /**
     * Per-event cap on stored records; once an array reaches this size, saveLocalData evicts the
     * oldest record before appending.
     */
    public static final int DATA_NUM_LIMIT = 100;

    private NativeKV mNativeKV;
    /**
     * Root directory read after any NativeKV initialization in the constructor, exposed through
     * getNativeKVDir.
     */
    private String mNativeKVDir;

    /**
     * The holder class is loaded on the first call, so the single instance is created lazily and
     * only once, with thread safety coming from class initialization.
     */
    public static NounSdkApiReporter getInstance() {
        return InnerHolder.instance;
    }

    private static class InnerHolder {
        private static final NounSdkApiReporter instance = new NounSdkApiReporter();
    }

    /**
     * ApiContext must already hold a context before the first getInstance call, because that
     * context feeds NativeKV.initialize. The null root-dir check skips initialization when
     * NativeKV has already been set up.
     */
    private NounSdkApiReporter() {
        Context appContext = ApiContext.INSTANCE.getContext();
        if (NativeKV.getRootDir() == null) {
            NativeKV.initialize(appContext);
        }
        mNativeKV = NativeKV.nativeKVWithID("nounsdk_plugin_reporter");
        mNativeKVDir = NativeKV.getRootDir();
    }


    public void logEventRegisterStart(boolean isInstalled, String localSdkVersion) {
        JSONObject dataMap = new JSONObject();
        try {
            // Booleans are stored as 1 or 0.
            dataMap.put(KEY_IS_INSTALLED, isInstalled ? 1 : 0);
            dataMap.put(KEY_SDK_VERSION, localSdkVersion);
            // pangle_version is added only when the ad SDK is present. The version comes from the
            // TTVfSdk manager when AdSdkUtils.isOppo() is true, and from TTAdSdk otherwise; every
            // log method repeats this choice.
            if (AdSdkUtils.isAdSdkExist()) {
                if (AdSdkUtils.isOppo()) {
                    dataMap.put(KEY_PANGLE_VERSION, TTVfSdk.getVfManager().getSDKVersion());
                } else {
                    dataMap.put(KEY_PANGLE_VERSION, TTAdSdk.getAdManager().getSDKVersion());
                }
            }
            dataMap.put(KEY_REPORT_TIME, System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException only stops further fields from being added; whatever was put before it
        // is still saved.
        saveLocalData(EVENT_REGISTER_START, dataMap.toString());
    }

    public void logEventRegisterFinish(boolean isInstalled, String localSdkVersion, int status, int errorCode, String pluginVersionCode, long registerDuration) {
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put(KEY_IS_INSTALLED, isInstalled ? 1 : 0);
            paramObj.put(KEY_SDK_VERSION, localSdkVersion);
            paramObj.put(KEY_STATUS, status);
            paramObj.put(KEY_ERROR_CODE, errorCode);
            paramObj.put(KEY_PLUGIN_VERSION, pluginVersionCode);
            // The cast narrows the long duration to int. In logEventSdkInit, the privacy and ad
            // durations are kept as long.
            paramObj.put(KEY_DURATION, (int) registerDuration);
            if (AdSdkUtils.isAdSdkExist()) {
                if (AdSdkUtils.isOppo()) {
                    paramObj.put(KEY_PANGLE_VERSION, TTVfSdk.getVfManager().getSDKVersion());
                } else {
                    paramObj.put(KEY_PANGLE_VERSION, TTAdSdk.getAdManager().getSDKVersion());
                }
            }
            paramObj.put(KEY_REPORT_TIME, System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveLocalData(EVENT_REGISTER_FINISH, paramObj.toString());
    }

    public void logEventSdkInit(String localSdkVersion, int status, String errorMsg, long totalDuration, long privacyDuration, long loadDuration, int count) {
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put(KEY_SDK_VERSION, localSdkVersion);
            // In org.json, putting a null value removes the key, so a null errorMsg leaves
            // error_message out of the record.
            paramObj.put(KEY_ERROR_MESSAGE, errorMsg);
            // The status argument is written under error_code; this method writes no separate
            // status key.
            paramObj.put(KEY_ERROR_CODE, status);
            paramObj.put(KEY_DURATION, (int) totalDuration);
            paramObj.put(KEY_DURATION_PRIVACY, privacyDuration);
            paramObj.put(KEY_DURATION_AD, loadDuration);
            if (AdSdkUtils.isAdSdkExist()) {
                if (AdSdkUtils.isOppo()) {
                    paramObj.put(KEY_PANGLE_VERSION, TTVfSdk.getVfManager().getSDKVersion());
                } else {
                    paramObj.put(KEY_PANGLE_VERSION, TTAdSdk.getAdManager().getSDKVersion());
                }
            }
            paramObj.put(KEY_REPORT_TIME, System.currentTimeMillis());
            paramObj.put(KEY_COUNT, count);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        saveLocalData(EVENT_SDK_INIT, paramObj.toString());
    }

    public void logEventSdkInitStart(int count) {
        JSONObject paramObj = new JSONObject();
        try {
            if (AdSdkUtils.isAdSdkExist()) {
                if (AdSdkUtils.isOppo()) {
                    paramObj.put(KEY_PANGLE_VERSION, TTVfSdk.getVfManager().getSDKVersion());
                } else {
                    paramObj.put(KEY_PANGLE_VERSION, TTAdSdk.getAdManager().getSDKVersion());
                }
            }

            paramObj.put(KEY_REPORT_TIME, System.currentTimeMillis());
            paramObj.put(KEY_COUNT, count);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        saveLocalData(EVENT_SDK_INIT_START, paramObj.toString());
    }

    public void logEventSdkPrivacy(long privacyDuration, int count) {
        JSONObject paramObj = new JSONObject();
        try {
            if (AdSdkUtils.isAdSdkExist()) {
                if (AdSdkUtils.isOppo()) {
                    paramObj.put(KEY_PANGLE_VERSION, TTVfSdk.getVfManager().getSDKVersion());
                } else {
                    paramObj.put(KEY_PANGLE_VERSION, TTAdSdk.getAdManager().getSDKVersion());
                }
            }
            paramObj.put(KEY_REPORT_TIME, System.currentTimeMillis());
            paramObj.put(KEY_DURATION_PRIVACY, privacyDuration);
            paramObj.put(KEY_COUNT, count);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        saveLocalData(EVENT_SDK_INIT_PRIVACY, paramObj.toString());
    }

    public void logEventSdkAd(long loadDuration, int count) {
        JSONObject paramObj = new JSONObject();
        try {
            if (AdSdkUtils.isAdSdkExist()) {
                if (AdSdkUtils.isOppo()) {
                    paramObj.put(KEY_PANGLE_VERSION, TTVfSdk.getVfManager().getSDKVersion());
                } else {
                    paramObj.put(KEY_PANGLE_VERSION, TTAdSdk.getAdManager().getSDKVersion());
                }
            }
            paramObj.put(KEY_REPORT_TIME, System.currentTimeMillis());
            paramObj.put(KEY_COUNT, count);
            paramObj.put(KEY_DURATION_AD, loadDuration);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        saveLocalData(EVENT_SDK_INIT_AD_FINISHED, paramObj.toString());
    }

    private void saveLocalData(String key, String data) {
        try {
            // Each event key holds one JSON array string of records; a missing key starts a fresh
            // empty array.
            String eventString = mNativeKV.getString(key, null);
            JSONArray eventJsonArray = new JSONArray();
            if (eventString != null) {
                eventJsonArray = new JSONArray(eventString);
            }
            // Example: with 100 stored records, index 0 (the oldest) is removed, leaving 99, and
            // the append brings the count back to 100. Only one entry is removed per call.
            if (eventJsonArray.length() >= DATA_NUM_LIMIT) {
                eventJsonArray.remove(0);
            }
            // The record is appended as a string element, not a nested object, so readers of
            // getEventParams must parse each element themselves.
            eventJsonArray.put(data);
            mNativeKV.edit().putString(key, eventJsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null: a missing or unparsable value gives an empty array. Each element is the
     * JSON text of one record.
     */
    public JSONArray getEventParams(String type) {
        String eventSp = mNativeKV.getString(type, null);
        JSONArray eventJsonArray = new JSONArray();
        if (eventSp != null) {
            try {
                eventJsonArray = new JSONArray(eventSp);
            } catch (JSONException ignore) {
            }
        }
        return eventJsonArray;
    }

    /**
     * Takes the same event name that the log methods use as the key, for example EVENT_SDK_INIT.
     */
    public void clear(String type) {
        mNativeKV.putString(type, null);
    }

    /**
     * Returns the root directory captured in the constructor, after any initialization done there.
     */
    public String getNativeKVDir() {
        return mNativeKVDir;
    }


}
