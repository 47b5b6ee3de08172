/*
 * Calls two skit endpoints, one to query a skit's info and one to unlock a video, and reports back
 * through callbacks. Each public method submits a blocking request through ThreadPlus, parses the
 * body into ApiResponse, and posts one callback to the UI thread. An empty body, a non-success
 * response, missing info data, or an exception each end in onFail.
 */
package com.alralin.nounsdk.proguard.drama2

import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.google.gson.Gson
import com.alralin.nounsdk.proguard.network.ApiResponse
import com.alralin.nounsdk.proguard.network.NounNetworkHelper
import org.json.JSONObject

internal object SkitApi {

    /**
     * Any exception during the request or the parse is reported as code -1, with the exception
     * message or an empty string.
     */
    fun queryInfo(skitId: Long, callback: QueryInfoCallback) {
        ThreadPlus.submitRunnable {
            try {
                requestQueryInfo(skitId, callback)
            } catch (e: Exception) {
                // A body that is not JSON, or data that does not fit SkitInfo, ends as a failure.
                ThreadPlus.runInUIThread { callback.onFail(-1, e.message ?: "") }
            }
        }
    }

    /**
     * Same threading and error mapping as queryInfo, but for the unlock endpoint.
     */
    fun unlock(skitId: Long, videoId: Int, callback: UserDataCallback) {
        ThreadPlus.submitRunnable {
            try {
                requestUnlock(skitId, videoId, callback)
            } catch (e: Exception) {
                // A body that is not JSON ends as a failure.
                ThreadPlus.runInUIThread { callback.onFail(-1, e.message ?: "") }
            }
        }
    }

    private fun notifyInfo(callback: QueryInfoCallback, info: SkitInfo) {
        callback.onInfo(info)
    }

    /**
     * A success response that has no data object is reported as failure -1 with the message
     * "empty".
     */
    private fun notifyEmpty(callback: QueryInfoCallback) {
        callback.onFail(-1, "empty")
    }

    private fun notifyError(callback: QueryInfoCallback, res: ApiResponse) {
        callback.onFail(res.code, res.message ?: "")
    }

    /**
     * Passes on only the user_data object from the response data; if either is absent, the
     * callback gets null.
     */
    private fun notifyUserData(callback: UserDataCallback, res: ApiResponse) {
        callback.onUserData(res.data?.optJSONObject("user_data"))
    }

    private fun notifyUserError(callback: UserDataCallback, res: ApiResponse) {
        callback.onFail(res.code, res.message ?: "")
    }

    /**
     * Sends a GET request with skit_id appended as a query parameter to the built URL.
     */
    private fun requestQueryInfo(skitId: Long, callback: QueryInfoCallback) {
        val url = NounNetworkHelper.buildUrl("/sp/api/skit/query_info")
        val params = HashMap<String, String>()
        params["skit_id"] = skitId.toString()
        val fullUrl = UrlUtils.appendParams(url, params)
        val res = com.alralin.nounsdk.proguard.network.NounNetworkHelper.executeGet3(0, fullUrl, null)
        // With no body there is nothing to parse, so the network result's own code and message are
        // passed on instead of the API's.
        if (res.content.isNotEmpty()) {
            val apiRes = com.alralin.nounsdk.proguard.network.ApiResponse.Parser.parse(
                JSONObject(res.content)
            )
            if (apiRes.isSuccess()) {
                val data = apiRes.data
                if (data != null) {
                    // Turns the data object back into a string so that Gson can map it onto
                    // SkitInfo.
                    val info = Gson().fromJson(data.toString(), SkitInfo::class.java)
                    ThreadPlus.runInUIThread { notifyInfo(callback, info) }
                } else {
                    ThreadPlus.runInUIThread { notifyEmpty(callback) }
                }
            } else {
                ThreadPlus.runInUIThread {
                    notifyError(callback, apiRes)
                }
            }
        } else {
            ThreadPlus.runInUIThread { callback.onFail(res.code, res.msg ?: "") }
        }
    }

    /**
     * Unlike the query, this posts a JSON body holding skit_id and skit_video_id.
     */
    private fun requestUnlock(skitId: Long, videoId: Int, callback: UserDataCallback) {
        val data = JSONObject()
        data.put("skit_id", skitId)
        data.put("skit_video_id", videoId)
        val res = com.alralin.nounsdk.proguard.network.NounNetworkHelper.executePost3(
            0,
            NounNetworkHelper.buildUrl("/sp/api/skit/unlock"),
            data,
            null
        )
        if (res.content.isNotEmpty()) {
            val apiRes =
                com.alralin.nounsdk.proguard.network.ApiResponse.Parser.parse(JSONObject(res.content))
            // Success has no data check here, because missing user data is passed on as null.
            if (apiRes.isSuccess()) {
                ThreadPlus.runInUIThread { notifyUserData(callback, apiRes) }
            } else {
                ThreadPlus.runInUIThread {
                    notifyUserError(callback, apiRes)
                }
            }
        } else {
            ThreadPlus.runInUIThread { callback.onFail(res.code, res.msg ?: "") }
        }
    }
}
