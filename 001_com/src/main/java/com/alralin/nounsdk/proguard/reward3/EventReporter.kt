/*
 * Sends SDK-initialization analytics through EventLogger. reportInitResult builds one
 * noun_sdk_init event with timing and error details. reportInitEvents replays events queued in
 * NounSdkApiReporter for three names and then clears each queue.
 */
package com.alralin.nounsdk.proguard.reward3

import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.Sdk
import com.alralin.nounsdk.api.internal.NounSdkApiReporter
import com.alralin.nounsdk.proguard.lifecycle.EventLogger
import org.json.JSONException
import org.json.JSONObject

object EventReporter {

    fun reportInitResult(appid: String?, code: Int, msg: String?, duration: Long) {
        val extraParams = JSONObject()
        try {
            extraParams.put("sdk_version", Sdk.SDK_VERSION_NAME)
            extraParams.put("error_message", msg)
            extraParams.put("error_code", code)
            // Narrows the Long to Int, so values past the Int range wrap.
            extraParams.put("duration", duration.toInt())
            extraParams.put("report_time", System.currentTimeMillis())
            // Phase durations are differences of NounSDK timestamps; for example, a start of 1000
            // and a privacy confirm of 1300 give a duration_privacy of 300.
            extraParams.put("duration_privacy", (NounSDK.getInitPrivacyConfirmTimeStamp()
                    - NounSDK.getInitStartTimeStamp()))
            extraParams.put("duration_ad", (NounSDK.getInitAdFinishedTimeStamp()
                    - NounSDK.getInitPrivacyConfirmTimeStamp()))
            extraParams.put("count", NounSDK.getInitCount())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        EventLogger.logEvent("noun_sdk_init", extraParams)
    }

    fun reportInitEvents() {
        reportPendingEvents("noun_plugin_register_start")
        reportPendingEvents("noun_plugin_register_finish")
        reportPendingEvents("noun_sdk_init")
    }

    /**
     * Each array entry is a JSON string parsed into its own event. The finally block clears the
     * queue even if parsing fails midway, so entries after a bad one are dropped and not retried.
     */
    private fun reportPendingEvents(eventName: String) {
        try {
            val array = NounSdkApiReporter.getInstance().getEventParams(eventName)
            var i = 0
            val length = array.length()
            while (i < length) {
                val res = JSONObject(array.optString(i++))
                EventLogger.logEvent(eventName, res)
            }
        } catch (e: Exception) {
        } finally {
            NounSdkApiReporter.getInstance().clear(eventName)
        }
    }
}
