/*
 * Records plugin registration start and finish events as JSON entries in a NativeKV store named
 * "dpsdk_plugin_reporter". DPSdkPluginLoader calls logEventRegisterStart before it registers and
 * logEventRegisterFinish on the success or failure event. Each of these builds a JSON object and
 * hands it to saveLocalData, which keeps a capped list per event name. The singleton is created
 * lazily through the holder class.
 */
package com.bytedance.sdk.dp.plugin;

import com.bykv.vk.openvk.TTVfSdk;
import com.alralin.nounsdk.api.utils.AdSdkUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.nativekv.NativeKV;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DPSdkPlugin宿主内部自定义打点，主要是用于记录注册事件
 */
public class DPSdkPluginReporter {
    // 宿主打点event name
    public static final String EVENT_REGISTER_START = "video_plugin_register_start";
    public static final String EVENT_REGISTER_FINISH = "video_plugin_register_finish";

    // 参数类型
    public static final String KEY_IS_INSTALLED = "is_installed";
    public static final String KEY_SDK_VERSION = "sdk_version";
    public static final String KEY_PANGLE_VERSION = "pangle_version";

    public static final String KEY_REPORT_TIME = "report_time";
    public static final String KEY_STATUS = "status";
    public static final String KEY_ERROR_CODE = "error_code";
    public static final String KEY_PLUGIN_VERSION = "plugin_version";
    public static final String KEY_DURATION = "duration";

    // 参数值
    public static final int VALUE_STATUS_SUCCESS = 1;
    public static final int VALUE_STATUS_FAIL = 0;

    /**
     * Cap per event key; saveLocalData drops the oldest entry once this many are held.
     */
    public static final int DATA_NUM_LIMIT = 50;


    private NativeKV mNativeKV;
    private String mNativeKVDir;

    /**
     * Runs once, on the first getInstance() call, so InnerManager must already hold a context by
     * then.
     */
    private DPSdkPluginReporter() {
        NativeKV.initialize(InnerManager.getContext());
        mNativeKV = NativeKV.mmkvWithID("dpsdk_plugin_reporter");
        mNativeKVDir = NativeKV.getRootDir();
    }

    /**
     * The holder class is initialized on the first getInstance call, and that is when the
     * constructor runs.
     */
    private static class InstanceHolder {
        private static final DPSdkPluginReporter INSTANCE = new DPSdkPluginReporter();
    }

    public static DPSdkPluginReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 打点block注册开始情况
     */
    public void logEventRegisterStart(boolean isInstalled, String sdkVersion) {
        // The ad SDK version comes from TTVfSdk when AdSdkUtils.isOppo() is true and from TTAdSdk
        // otherwise. A JSONException leaves only the fields put so far, and that partial object is
        // still saved.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_IS_INSTALLED, isInstalled ? 1 : 0);
            jsonObject.put(KEY_SDK_VERSION, sdkVersion);
            if (AdSdkUtils.isOppo()) {
                jsonObject.put(KEY_PANGLE_VERSION, TTVfSdk.getVfManager().getSDKVersion());
            } else {
                jsonObject.put(KEY_PANGLE_VERSION, TTAdSdk.getAdManager().getSDKVersion());
            }
            jsonObject.put(KEY_REPORT_TIME, System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveLocalData(EVENT_REGISTER_START, jsonObject.toString());
    }

    /**
     * 打点block注册结束情况
     */
    public void logEventRegisterFinish(boolean isInstalled, String sdkVersion, int status, int errorCode,
                                       String pluginVersion, long duration) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_IS_INSTALLED, isInstalled ? 1 : 0);
            jsonObject.put(KEY_SDK_VERSION, sdkVersion);
            jsonObject.put(KEY_STATUS, status);
            jsonObject.put(KEY_ERROR_CODE, errorCode);
            jsonObject.put(KEY_PLUGIN_VERSION, pluginVersion);
            // Elapsed milliseconds, narrowed to int.
            jsonObject.put(KEY_DURATION, (int) duration);
            if (AdSdkUtils.isOppo()) {
                jsonObject.put(KEY_PANGLE_VERSION, TTVfSdk.getVfManager().getSDKVersion());
            } else {
                jsonObject.put(KEY_PANGLE_VERSION, TTAdSdk.getAdManager().getSDKVersion());
            }
            jsonObject.put(KEY_REPORT_TIME, System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveLocalData(EVENT_REGISTER_FINISH, jsonObject.toString());
    }

    /**
     * Keeps one JSON array of JSON strings per event key. When 50 entries are already stored,
     * index 0 is removed before appending, so the count stays at 50. Stored text that fails to
     * parse throws JSONException, and the new entry is dropped.
     */
    private void saveLocalData(String key, String jsonData) {
        try {
            String dataStr = mNativeKV.getString(key, null);
            JSONArray array = new JSONArray();
            if (dataStr != null) {
                array = new JSONArray(dataStr);
            }
            if (array.length() >= DATA_NUM_LIMIT) {
                array.remove(0);
            }
            array.put(jsonData);
            mNativeKV.edit().putString(key, array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getNativeKVDir() {
        return mNativeKVDir;
    }
}
