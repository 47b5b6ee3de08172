/*
 * Holds prefetch state shared between the runnable that fetches a response and the page code that
 * later asks for it. prefetchUrl splits a URL into host, path and query parameters and hands them
 * to a PrefetchRequest on a thread pool. waitForPrefetch answers null at once when no flag exists
 * for the key; otherwise a PrefetchWaiter polls the two maps. Both sides build the key as type +
 * path + host, so they must be given matching values. findPrefetchConfig matches a page against
 * the webview_prefetch_config setting.
 */
package com.bytedance.sdk.empay.proguard.hybrid

import android.net.Uri
import android.text.TextUtils
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.bytedance.sdk.empay.proguard.model.ApiConfig
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object PrefetchCache {
    /**
     * Holds successful responses by key. A failed request removes its entry, so a waiter then
     * receives null.
     */
    val jsonCache = ConcurrentHashMap<String, JSONObject>()
    /**
     * The flag is false while a request is running and true once it has finished either way. An
     * absent key means no prefetch was registered.
     */
    val loadingFlags = ConcurrentHashMap<String, Boolean>()

    /**
     * A cached pool starts new threads when none are idle, so polling waiters do not hold up new
     * requests.
     */
    private val executor: ExecutorService by lazy { Executors.newCachedThreadPool() }

    @JvmStatic
    fun prefetchUrl(type: String, url: String) {
        if (url.isNotEmpty()) {
            try {
                val queryParams = HashMap<String, String>()
                val parsedUrl = Uri.parse(url)
                val host = parsedUrl.host
                val path = parsedUrl.path
                for (queryName in parsedUrl.queryParameterNames) {
                    // getQueryParameter returns the first value when a name is repeated.
                    queryParams[queryName] = parsedUrl.getQueryParameter(queryName)
                }
                executor.execute(PrefetchRequest(type, path, queryParams, host))
            } catch (e: Exception) {
                return
            }
        }
    }

    @JvmStatic
    fun waitForPrefetch(type: String, path: String, host: String, callback: JsonCallback) {
        // For example, type "a", path "/p" and host "h" give the key "a/ph".
        val key = type + path + host
        if (!loadingFlags.containsKey(key)) {
            callback.onResult(null)
        } else {
            executor.execute(PrefetchWaiter(key, callback))
        }
    }

    /**
     * Flattens each top-level value with optString, so a nested object becomes its JSON text.
     * method is set last, so it overrides any "method" key in dataJson.
     */
    fun buildParams(method: String, dataJson: JSONObject): Map<String, String> {
        val params = HashMap<String, String>()
        val keys = dataJson.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            params[key] = dataJson.optString(key)
        }
        params["method"] = method
        return params
    }

    @JvmStatic
    fun findPrefetchConfig(path: String?, host: String?): ApiConfig? {
        // Returns the first config whose path equals path and whose hostList contains host. An
        // empty path, a missing setting, a missing array or a parse error yields null.
        if (!TextUtils.isEmpty(path)) {
            val prefetchData = CJPaySettingsManager.getInstance()
                .getSetting("webview_prefetch_config")
            if (!TextUtils.isEmpty(prefetchData)) {
                try {
                    val jsonArray = JSONObject(prefetchData).optJSONArray("prefetch_data")
                    if (jsonArray != null) {
                        val configs = mutableListOf<ApiConfig>()
                        for (i in 0 until jsonArray.length()) {
                            configs.add(ApiConfig.parse(jsonArray.optJSONObject(i)))
                        }
                        for (config in configs) {
                            if (TextUtils.equals(path, config.path)) {
                                for (h in config.hostList) {
                                    if (host == h) {
                                        return config
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    return null
                }
            }
        }
        return null
    }
}
