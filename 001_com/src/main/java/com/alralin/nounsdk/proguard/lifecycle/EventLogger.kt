/*
 * Sends drama logs to the drama SDK when its factory is available. It sends named events to AppLog
 * after adding a fixed set of common fields: versions, environment flags, app type, first-launch
 * flag, screen resolution and AB keys.
 */
package com.alralin.nounsdk.proguard.lifecycle

import com.bytedance.applog.AppLog
import com.bytedance.sdk.dp.DPDramaLog
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.api.Sdk
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.api.utils.NounSdkUtils
import com.alralin.nounsdk.proguard.config.AbManager
import com.alralin.nounsdk.proguard.config.BootSettings
import org.json.JSONObject

/**
 * 事件日志上报单例
 * 负责两类日志：DPDramaLog、通用事件日志
 */
object EventLogger {

    /**
     * 上报短剧日志
     */
    fun uploadDramaLog(log: DPDramaLog?) {
        log ?: return
        // Without a factory the log is dropped silently.
        if (DPSdk.factory() != null) {
            DPSdk.factory().uploadDramaHomeLog(log)
        }
    }

    /**
     * 上报事件日志，附带 SDK 版本、环境、首次启动、分辨率与 AB 实验信息等公共参数
     */
    fun logEvent(event: String, json: JSONObject? = null) {
        // A passed-in object is filled in place, so the caller sees the added fields, and any
        // caller value under the same keys is overwritten.
        val jsonObject = json ?: JSONObject()
        jsonObject.put("alralin_luckycat_version", "1.0.1.0")
        jsonObject.put("alralin_noun_version", "1.0.1.0")
        jsonObject.put("alralin_noun_version_code", 1035)
        jsonObject.put("alralin_noun_version_name", "1.0.3.5")
        jsonObject.put("alralin_noun_api_version_code", Sdk.SDK_VERSION_CODE)
        jsonObject.put("alralin_noun_api_version_name", Sdk.SDK_VERSION_NAME)
        jsonObject.put("is_androidx", if (NounSdkUtils.isAndroidX()) 1 else 0)
        jsonObject.put("is_plugin", if (NounSdkUtils.isRunningPlugin()) 1 else 0)
        jsonObject.put("app_type", BootSettings.bootConfig.appType)
        // Reads the stored launch count, so the flag is 1 while the count is 0 or 1.
        jsonObject.put("is_first_launch", if (LaunchCounter.isFirstLaunch()) 1 else 0)
        jsonObject.put(
            "device_resolution",
            "${UIUtils.getScreenWidth()}x${UIUtils.getScreenHeight()}"
        )
        jsonObject.put("noun_ab_vids", AbManager.getKeyInfo())
        AppLog.onEventV3(event, jsonObject)
        NounLogger.d("NounEvent", "event: $event==$jsonObject")
    }
}
