/*
 * Asks the server for a boot skit id, validates it, and preloads that drama through DPSdk,
 * recording the outcome in DramaSkitIdHelper. Each failure path sets DramaSkitIdHelper.status and
 * returns early. The drama result sets dramaRequested, so only the first completed load counts,
 * and later requests stop before loading. The optional callback is posted to the main thread on
 * each early return and on the first drama result.
 */
package com.alralin.nounsdk.proguard.skitid

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.bytedance.applog.AppLog
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.IDPWidgetFactory
import com.alralin.nounsdk.proguard.network.ApiResponse
import com.alralin.nounsdk.proguard.network.NounNetworkHelper
import com.alralin.nounsdk.proguard.oaid.OaidHolder
import org.json.JSONException
import org.json.JSONObject

class GetSkitIdRequest(
    val callback: SkitIdCallback? = null
) : Runnable {

    companion object {
        private const val TAG = "GetSkitIdRequest"

        /**
         * A shared handler on the main looper means onResult runs on the UI thread whichever pool
         * thread ran the request.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
    }

    override fun run() {
        Log.d(TAG, "run: get skitId")
        val appId = 20480

        val url = NounNetworkHelper.buildUrl("/sp/api/init/boot_skit")

        // The body carries the AppLog device id and, only when one is known, the OAID under
        // roa_id.
        val params = JSONObject().apply {
            put("bd_did", AppLog.getDid())
            val oaid = OaidHolder.oaid
            if (oaid.isNotEmpty()) {
                put("roa_id", oaid)
            }
        }

        // An empty body is treated as a failed request and reported as request_error.
        val content = NounNetworkHelper.executePost3(appId, url, params, null)
        if (content.content.isEmpty()) {
            DramaSkitIdHelper.status = "request_error"
            callback?.let { callback ->
                mainHandler.post {
                    callback.onResult()
                }
            }
            return
        }

        // Malformed JSON is caught and handled the same way as an empty body.
        val apiResponse = try {
            ApiResponse.Parser.parse(JSONObject(content.content))
        } catch (e: JSONException) {
            DramaSkitIdHelper.status = "request_error"
            callback?.let { callback ->
                mainHandler.post {
                    callback.onResult()
                }
            }
            return
        }
        if (!apiResponse.isSuccess()) {
            DramaSkitIdHelper.status = "request_error"
            callback?.let { callback ->
                mainHandler.post {
                    callback.onResult()
                }
            }
            return
        }
        val data = apiResponse.data
        if (data == null) {
            DramaSkitIdHelper.status = "request_error"
            callback?.let { callback ->
                mainHandler.post {
                    callback.onResult()
                }
            }
            return
        }
        // optLong yields -1 when skit_id is absent or not numeric. That case becomes
        // skit_id_is_empty, while other non-positive ids such as 0 or -5 become skit_id_is_error.
        // A literal -1 from the server also counts as empty.
        val skitId: Long = data.optLong("skit_id", -1L)
        Log.d(TAG, "run: get skitId $skitId")
        if (skitId == -1L) {
            DramaSkitIdHelper.status = "skit_id_is_empty"
            callback?.let { callback ->
                mainHandler.post {
                    callback.onResult()
                }
            }
            return
        }
        if (skitId <= 0) {
            DramaSkitIdHelper.status = "skit_id_is_error"
            callback?.let { callback ->
                mainHandler.post {
                    callback.onResult()
                }
            }
            return
        }

        // Another request already finished the drama load, so this one only notifies its callback
        // and leaves the stored skitId and status untouched.
        if (DramaSkitIdHelper.dramaRequested) {
            callback?.let { callback ->
                mainHandler.post {
                    callback.onResult()
                }
            }
            return
        }
        // Clearing polling here makes pollSkitId stop at its next loop check. elapsedMs is
        // measured from startTime, which is set by the first poll or by the splash-close request.
        DramaSkitIdHelper.skitId = skitId
        DramaSkitIdHelper.polling = false
        DramaSkitIdHelper.elapsedMs = SystemClock.elapsedRealtime() - DramaSkitIdHelper.startTime

        // 获取到 skitId 后，请求短剧数据并缓存
        DPSdk.factory().requestDrama(
            listOf(DramaSkitIdHelper.skitId),
            object : IDPWidgetFactory.DramaCallback {
                // Each drama result checks dramaRequested first, so across all overlapping
                // requests only the first result sets status and fires a callback. A result that
                // arrives after that is dropped without notifying this request's callback.
                override fun onError(errorCode: Int, message: String?) {
                    if (!DramaSkitIdHelper.dramaRequested) {
                        DramaSkitIdHelper.dramaRequested = true
                        DramaSkitIdHelper.status = "drama_load_failed"
                        callback?.let { callback ->
                            mainHandler.post {
                                callback.onResult()
                            }
                        }
                    }
                }

                override fun onSuccess(
                    dataList: MutableList<out DPDrama>?,
                    extraInfo: MutableMap<String, Any>?
                ) {
                    // A null or empty list is handled like an error, with status
                    // drama_load_failed.
                    if (dataList.isNullOrEmpty()) {
                        if (!DramaSkitIdHelper.dramaRequested) {
                            DramaSkitIdHelper.status = "drama_load_failed"
                            DramaSkitIdHelper.dramaRequested = true
                            callback?.let { callback ->
                                mainHandler.post {
                                    callback.onResult()
                                }
                            }
                        }
                    } else {
                        if (!DramaSkitIdHelper.dramaRequested) {
                            Log.d(TAG, "run: get skitId $skitId success")
                            DramaSkitIdHelper.dramaRequested = true
                            // success is set only on this path, which is what makes
                            // reportJumpEvent send the success event instead of the failure
                            // reason.
                            DramaSkitIdHelper.success = true
                            callback?.let { callback ->
                                mainHandler.post {
                                    callback.onResult()
                                }
                            }
                        }
                    }
                }
            }
        )
    }
}
