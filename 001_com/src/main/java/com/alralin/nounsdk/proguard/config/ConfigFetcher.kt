/*
 * Posts requests to two init endpoints on a background ThreadPlus worker and reports the outcome
 * to a callback on the UI thread. Each method builds its URL with NounNetworkHelper.buildUrl,
 * sends the POST, parses the body as JSON and runs it through ApiResponse.Parser. An empty body,
 * unparsable JSON or a non-success response all end in onFailure. Boot settings pass on the data
 * object, the full JSON and the response headers, while app init config passes on only the full
 * JSON.
 */
package com.alralin.nounsdk.proguard.config

import com.bytedance.applog.AppLog
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.lifecycle.AppContextHolder
import com.alralin.nounsdk.proguard.network.ApiResponse
import com.alralin.nounsdk.proguard.network.NounNetworkHelper
import com.alralin.nounsdk.proguard.oaid.OaidHolder
import com.alralin.nounsdk.proguard.util.DeviceIdUtils
import org.json.JSONException
import org.json.JSONObject

object ConfigFetcher {
    /**
     * When the response succeeds but carries no data object, neither onSuccess nor onFailure is
     * called.
     */
    fun fetchBootSettings(callback: BootSettingsCallback) {
        ThreadPlus.submitRunnable {
            val httpResponse = NounNetworkHelper.executePost3(
                20480,
                NounNetworkHelper.buildUrl("/sp/api/init/boot_settings"),
                JSONObject(),
                null
            )
            if (httpResponse.content.isNotEmpty()) {
                val json = try {
                    JSONObject(httpResponse.content)
                } catch (e: JSONException) {
                    // Returning here ends the worker, so no second callback can fire after this
                    // failure.
                    ThreadPlus.runInUIThread { callback.onFailure() }
                    return@submitRunnable
                }
                val apiResponse = ApiResponse.Parser.parse(json)
                if (apiResponse.isSuccess()) {
                    apiResponse.data?.let { data ->
                        ThreadPlus.runInUIThread {
                            callback.onSuccess(data, json, httpResponse.headers)
                        }
                    }
                } else {
                    ThreadPlus.runInUIThread { callback.onFailure() }
                }
            } else {
                ThreadPlus.runInUIThread { callback.onFailure() }
            }
        }
    }

    /**
     * The body is built on the calling thread before the worker starts. rap_id carries
     * AppLog.getDid(). ran_id is added only for a non-blank Android ID, and roa_id only for a
     * non-empty OAID.
     */
    fun fetchAppInitConfig(callback: JsonCallback) {
        val body = JSONObject()
        body.put("rap_id", AppLog.getDid())
        val androidId = DeviceIdUtils.getAndroidId(AppContextHolder.getContext())
        if (!androidId.isNullOrBlank()) body.put("ran_id", androidId)
        val oaid = OaidHolder.oaid
        if (oaid.isNotEmpty()) body.put("roa_id", oaid)

        ThreadPlus.submitRunnable {
            val httpResponse = NounNetworkHelper.executePost3(
                20480,
                NounNetworkHelper.buildUrl("/sp/api/init/app_init_config"),
                body,
                null
            )
            if (httpResponse.content.isNotEmpty()) {
                val json = try {
                    JSONObject(httpResponse.content)
                } catch (e: JSONException) {
                    ThreadPlus.runInUIThread { callback.onFailure() }
                    return@submitRunnable
                }
                val apiResponse = ApiResponse.Parser.parse(json)
                if (apiResponse.isSuccess()) {
                    apiResponse.data?.let {
                        // The whole response JSON is passed on, not just data, so the receiver can
                        // also read sibling keys such as extra.
                        ThreadPlus.runInUIThread { callback.onSuccess(json) }
                    }
                } else {
                    ThreadPlus.runInUIThread { callback.onFailure() }
                }
            } else {
                ThreadPlus.runInUIThread { callback.onFailure() }
            }
        }
    }
}
