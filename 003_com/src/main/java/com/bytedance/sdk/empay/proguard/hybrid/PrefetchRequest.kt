/*
 * Runs one prefetch on a worker thread. It finds the config for the page's path and host, fills
 * the config's request data from the page's query values, then sends it either as a JSON body or
 * as form parameters. The flag is set to false before sending, which tells waitForPrefetch that a
 * response is coming. The network callback stores or removes the cached response and then sets the
 * flag to true, which releases any PrefetchWaiter.
 */
package com.bytedance.sdk.empay.proguard.hybrid

import android.text.TextUtils
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient
import com.android.ttcjpaysdk.base.network.NetworkCallback
import com.bytedance.sdk.empay.proguard.animation.ApiHost
import org.json.JSONObject

class PrefetchRequest(
    private val type: String,
    private val path: String?,
    private val queryMap: HashMap<String, String>,
    private val host: String?
) : Runnable {

    override fun run() {
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(host)) {
            val key = type + path + host
            // Without a matching config or request data no flag is ever set, so waiters are
            // answered null at once.
            val prefetchConfig = PrefetchCache.findPrefetchConfig(path, host) ?: return
            val json = prefetchConfig.dataJson ?: return
            PrefetchCache.loadingFlags[key] = false
            val callback = object : NetworkCallback {
                override fun onSuccess(jsonObject: JSONObject?) {
                    if (PrefetchCache.loadingFlags.containsKey(key)) {
                        PrefetchCache.jsonCache[key] = jsonObject!!
                        PrefetchCache.loadingFlags[key] = true
                    }
                }

                override fun onFailure(e: JSONObject?) {
                    if (PrefetchCache.loadingFlags.containsKey(key)) {
                        PrefetchCache.jsonCache.remove(key)
                        PrefetchCache.loadingFlags[key] = true
                    }
                }
            }
            // Fill the request data with values taken from the page's query parameters
            for (needReplaceData in prefetchConfig.fields) {
                // A field value without a dot fills a top-level key, using the field key to look
                // up the query value. "biz_content.x" fills x inside biz_content with the query
                // value named x. Other shapes are ignored. A missing query value is null, and
                // org.json's put removes the key for null.
                val split = needReplaceData.value.split(".")
                if (split.size == 1) {
                    json.put(needReplaceData.key, queryMap[needReplaceData.key])
                } else if (split.size == 2 && split[0] == "biz_content") {
                    json.optJSONObject("biz_content")?.put(split[1], queryMap[split[1]])
                }
            }
            // "JSON" sends the data as a string body with empty headers. Any other type sends
            // flattened form parameters, plus headers built from the api and the data's method.
            if (prefetchConfig.dataType == "JSON") {
                CJPayNetworkClient.request(
                    prefetchConfig.api,
                    null,
                    HashMap(),
                    json.toString(),
                    callback
                )
            } else {
                val method = json.optString("method")
                CJPayNetworkClient.request(
                    prefetchConfig.api,
                    PrefetchCache.buildParams(method, json),
                    ApiHost.buildHeaders(prefetchConfig.api, method, null),
                    callback
                )
            }
        }
    }
}
