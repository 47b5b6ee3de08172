/*
 * Sets up an SDK monitor instance when the object is first accessed, and forwards events to it.
 * The initializer registers settings and report endpoints under the key "MONITOR_APP_ID" and
 * builds common parameters from CJPayBaseConfig. It also registers a callback that supplies the
 * device and user ids on demand. reportMonitorEvent looks up the instance by that same key.
 */
package com.android.ttcjpaysdk.base

import com.bytedance.framwork.core.sdkmonitor.SDKMonitor.IGetExtendParams
import com.bytedance.framwork.core.sdkmonitor.SDKMonitor.IGetExtendParams.ExpandValue
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils

import com.bytedance.sdk.empay.proguard.animation.ScreenUtils

import org.json.JSONObject

object CJPayMonitorHelper {

    /**
     * Setup is skipped when CJPayBaseConfig.context is null at first access, and any Throwable
     * thrown during setup is discarded.
     */
    init {
        try {
            CJPayBaseConfig.context?.run {
                SDKMonitorUtils.setConfigUrl("MONITOR_APP_ID", kotlin.collections.listOf("https://telemetry.example/monitor/appmonitor/v2/settings"))
                SDKMonitorUtils.setDefaultReportUrl("MONITOR_APP_ID", kotlin.collections.listOf("https://telemetry.example/monitor/collect/"))
                val commonParams = JSONObject()
                commonParams.put("device_id", CJPayBaseConfig.deviceId)
                commonParams.put("host_aid", CJPayBaseConfig.hostAid)
                // A null channel is reported as "unknown".
                commonParams.put("channel", CJPayBaseConfig.channel ?: "unknown")
                commonParams.put("sdk_version", ScreenUtils.getSdkVersion())
                commonParams.put("app_version", ScreenUtils.getAppVersion(CJPayBaseConfig.context))
                commonParams.put("update_version_code", CJPayBaseConfig.updateVersionCode)
                SDKMonitorUtils.initMonitor(this, "MONITOR_APP_ID", commonParams, object : IGetExtendParams {
                    override fun getExpandValue(): ExpandValue {
                        val deviceId = CJPayBaseConfig.deviceId
                        // The user id is passed only when CJPayBaseConfig.userId is an Int, so 42
                        // becomes "42"; null or any other type gives an empty string.
                        val userId = (CJPayBaseConfig.userId as? Int)?.let { userId -> userId.toString() } ?: ""
                        return ExpandValue(deviceId, userId, 0)
                    }
                })
            }
        } catch (e: Throwable) {

        }
    }

    /**
     * Any Throwable from the lookup or the report is caught, so this method never throws to its
     * callers.
     */
    @JvmStatic
    fun reportMonitorEvent(serviceName: String, logTypeJson: JSONObject?, metricsJson: JSONObject?, dimensionsJson: JSONObject?) {
        try {
           SDKMonitorUtils.getInstance("MONITOR_APP_ID").monitorEvent(serviceName, logTypeJson, metricsJson, dimensionsJson)
        } catch (e: Throwable) {

        }
    }
}
