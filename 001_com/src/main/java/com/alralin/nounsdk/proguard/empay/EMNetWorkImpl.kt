/*
 * Carries out the pay SDK's GET and POST requests through NounNetworkHelper, each inside a
 * runnable handed to ThreadPlus, so the calling method returns at once. Each response body is
 * parsed as JSON, turned into an EMPayResponse and passed to the optional callback, which is
 * called from inside that runnable.
 */
package com.alralin.nounsdk.proguard.empay

import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.empay.IEMNetCallback
import com.alralin.empay.IEMNetWork
import com.alralin.empay.model.EMPayResponse
import com.alralin.nounsdk.proguard.network.NounNetworkHelper
import org.json.JSONObject
import java.util.HashMap

class EMNetWorkImpl : IEMNetWork {
    override fun execGet(
        url: String,
        params: MutableMap<String, String>,
        headers: MutableMap<String, String>,
        callback: IEMNetCallback?,
    ) {
        // GET params are appended to the URL as query parameters before the request is queued.
        ThreadPlus.submitRunnable { doGet(UrlUtils.appendParams(url, params), headers, callback) }
    }

    override fun execPost(
        url: String,
        params: MutableMap<String, String>,
        headers: MutableMap<String, String>,
        callback: IEMNetCallback?,
    ) {
        ThreadPlus.submitRunnable { doPost(params, url, callback, headers) }
    }

    private fun doGet(
        url: String,
        headers: MutableMap<String, String>,
        callback: IEMNetCallback?,
    ) {
        val get = NounNetworkHelper.executeGet3(0, url, headers)
        // A body that is not JSON is parsed as an empty object, so the callback is still reached.
        val getJson = try { JSONObject(get.content) } catch (e: Exception) { JSONObject() }
        val emPayResponse: EMPayResponse = EMPayResponse.parser(getJson)
        callback?.onResult(emPayResponse)
    }

    private fun doPost(
        params: MutableMap<String, String>,
        url: String,
        callback: IEMNetCallback?,
        headers: MutableMap<String, String>,
    ) {
        val jsonParams = JSONObject()
        // Each param becomes a top-level string field of the JSON body that executePost3 sends.
        params.forEach { jsonParams.putOpt(it.key, it.value) }
        // Headers are copied into a new HashMap, so the caller's map itself is not handed to the
        // helper.
        val headers4Json = HashMap<String, String>()
        headers4Json.putAll(headers)
        val post = NounNetworkHelper.executePost3(0, url, jsonParams, headers4Json, true)
        val postJson = try { JSONObject(post.content) } catch (e: Exception) { JSONObject() }
        val emPayResponse: EMPayResponse =
            EMPayResponse.parser(postJson)
        callback?.onResult(emPayResponse)
    }
}
