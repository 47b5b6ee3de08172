/*
 * Records plugin registration events locally so they can be reported later. The two log methods
 * build a JSON object holding the install flag, versions, status and timing, and pass its text to
 * saveLocalData. saveLocalData appends that text to a per-event JSON array kept in a NativeKV
 * store. getEventParams reads the array back and clear drops it. A single shared instance, created
 * lazily through the holder class, owns the store.
 */
package com.bytedance.sdk.dp.impl.plugin;

import android.content.Context;

import com.bykv.vk.openvk.TTVfSdk;
import com.alralin.nounsdk.api.utils.AdSdkUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.nativekv.NativeKV;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口调用上报
 */

public class DPSdkApiReporter {

    public static final String EVENT_REGISTER_START = "video_plugin_register_start";
    public static final String EVENT_REGISTER_FINISH = "video_plugin_register_finish";


    public static final int VALUE_STATUS_SUCCESS = 1;
    public static final int VALUE_STATUS_FAIL = 0;

    /**
     * This is the most entries kept per event: when a new entry arrives and 50 are already stored,
     * the oldest is dropped, so the array stays at 50.
     */
    public static final int DATA_NUM_LIMIT = 50;

    public static final String KEY_IS_INSTALLED = "is_installed";
    public static final String KEY_SDK_VERSION = "sdk_version";
    public static final String KEY_STATUS = "status";
    public static final String KEY_ERROR_CODE = "error_code";
    public static final String KEY_PLUGIN_VERSION = "plugin_version";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_PANGLE_VERSION = "pangle_version";

    public static final String KEY_REPORT_TIME = "report_time";


    private NativeKV mNativeKV;
    private String mNativeKVDir;

    /**
     * NativeKV is initialized only when no root directory is set yet; then the store named for
     * this reporter is opened and its directory remembered.
     */
    private DPSdkApiReporter() {
        Context context = InnerManager.getContext();
        if (NativeKV.getRootDir() == null) {
            NativeKV.initialize(context);
        }
        mNativeKV = NativeKV.nativeKVWithID("dpsdk_plugin_reporter");
        mNativeKVDir = NativeKV.getRootDir();
    }

    public void logEventRegisterStart(boolean isInstalled, String sdkVersion) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Booleans are stored as the numbers 1 or 0, so true becomes 1.
            jsonObject.put(KEY_IS_INSTALLED, isInstalled ? 1 : 0);
            jsonObject.put(KEY_SDK_VERSION, sdkVersion);
            // The ad SDK version is added only when an ad SDK is present; it is read from TTVfSdk
            // on the isOppo branch and from TTAdSdk otherwise.
            if (AdSdkUtils.isAdSdkExist()) {
                if (AdSdkUtils.isOppo()) {
                    jsonObject.put(KEY_PANGLE_VERSION, TTVfSdk.getVfManager().getSDKVersion());
                } else {
                    jsonObject.put(KEY_PANGLE_VERSION, TTAdSdk.getAdManager().getSDKVersion());
                }
            }
            jsonObject.put(KEY_REPORT_TIME, System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The entry is saved even if a put failed, holding whichever fields were added before the
        // exception.
        saveLocalData(EVENT_REGISTER_START, jsonObject.toString());
    }

    public void logEventRegisterFinish(boolean isInstall, String sdkVersion, int status, int error, String pluginVersion, long duration) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_IS_INSTALLED, isInstall ? 1 : 0);
            jsonObject.put(KEY_SDK_VERSION, sdkVersion);
            jsonObject.put(KEY_STATUS, status);
            jsonObject.put(KEY_ERROR_CODE, error);
            jsonObject.put(KEY_PLUGIN_VERSION, pluginVersion);
            // Duration is narrowed to int before storing.
            jsonObject.put(KEY_DURATION, (int) duration);
            if (AdSdkUtils.isAdSdkExist()) {
                if (AdSdkUtils.isOppo()) {
                    jsonObject.put(KEY_PANGLE_VERSION, TTVfSdk.getVfManager().getSDKVersion());
                } else {
                    jsonObject.put(KEY_PANGLE_VERSION, TTAdSdk.getAdManager().getSDKVersion());
                }
            }
            jsonObject.put(KEY_REPORT_TIME, System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveLocalData(EVENT_REGISTER_FINISH, jsonObject.toString());
    }


    /**
     * 保存本地数据
     */
    private void saveLocalData(String event, String body) {
        try {
            // A missing key yields null, which leaves the fresh empty array in place.
            String oldDataStr = mNativeKV.getString(event, null);
            JSONArray oldData = new JSONArray();
            if (oldDataStr != null) {
                oldData = new JSONArray(oldDataStr);
            }
            // For example, with 50 stored entries, index 0 is removed and the new one appended,
            // leaving 50.
            if (oldData.length() >= DATA_NUM_LIMIT) {
                oldData.remove(0);
            }
            // The body is added as a string, so the array holds JSON text rather than nested
            // objects.
            oldData.put(body);
            mNativeKV.edit().putString(event, oldData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回上报接口参数
     */
    public JSONArray getEventParams(String event) {
        // Returns an empty array when nothing is stored or the stored text fails to parse; its
        // elements are the JSON strings saved by saveLocalData.
        String dataStr = mNativeKV.getString(event, null);
        JSONArray dataArray = new JSONArray();
        if (dataStr != null) {
            try {
                dataArray = new JSONArray(dataStr);
            } catch (JSONException e) {
                // ignore
            }
        }
        return dataArray;
    }

    /**
     * 清除本地缓存
     */
    public void clear(String event) {
        mNativeKV.putString(event, null);
    }

    public String getNativeKVDir() {
        return mNativeKVDir;
    }


    private static class InnerHolder {
        /**
         * Created on first access of the holder class, which JVM class initialization makes happen
         * once, even across threads.
         */
        private static final DPSdkApiReporter instance = new DPSdkApiReporter();
    }

    public static DPSdkApiReporter getInstance() {
        return InnerHolder.instance;
    }
}
