package com.bytedance.pangrowth.net

import android.net.Uri
import com.alralin.nounsdk.proguard.crypto.CryptoDispatcher
import com.alralin.nounsdk.proguard.request.CallResult
import com.bytedance.pangrowth.net.k3.Interceptor
import org.json.JSONObject

/**
 * Plain calls on the k3 client that NetworkManager builds. Each call returns a CallResult and
 * never throws. With encrypt set, the path's body is encrypted (CryptoDispatcher); otherwise it is
 * sent in the clear.
 */
object NetClient {
    /** Adds the login token to requests; set by the account module, used by DelegatingInterceptor. */
    @Volatile
    @JvmStatic
    var tokenInterceptor: Interceptor? = null

    /** Tries made by postWithRetry when a call does not reach the server. */
    const val RETRY_TIMES = 3

    private fun markEncrypt(url: String, encrypt: Boolean) {
        val path = Uri.parse(url).path ?: return
        if (encrypt) {
            CryptoDispatcher.addPath(path)
        } else {
            CryptoDispatcher.removePath(path)
        }
    }

    @JvmStatic
    fun get(url: String, headers: Map<String, String?>?, encrypt: Boolean): CallResult<String> {
        markEncrypt(url, encrypt)
        val request = NetworkManager.createTracker().setUrl(url)
        headers?.forEach { (k, v) -> request.addHeader(k, v ?: "") }
        return request.execute()
    }

    /** Posts params as a JSON body. */
    @JvmStatic
    fun post(url: String, params: Map<String, Any?>?, headers: Map<String, String?>?, encrypt: Boolean): CallResult<String> {
        markEncrypt(url, encrypt)
        val request = NetworkManager.createReporter().setUrl(url)
        headers?.forEach { (k, v) -> request.addHeader(k, v ?: "") }
        request.addHeader("Content-Type", "application/json; charset=utf-8")
        request.setPath(JSONObject(params ?: emptyMap<String, Any?>()).toString())
        return request.execute()
    }

    /** As post, tried again (up to RETRY_TIMES in all) while the server is not reached (code -1). */
    @JvmStatic
    fun postWithRetry(url: String, params: Map<String, Any?>?, headers: Map<String, String?>?, encrypt: Boolean): CallResult<String> {
        var result = post(url, params, headers, encrypt)
        var times = 1
        while (!result.success && result.code == -1 && times < RETRY_TIMES) {
            result = post(url, params, headers, encrypt)
            times++
        }
        return result
    }
}
