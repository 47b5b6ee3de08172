/*
 * Routes traffic to cipher strategies. Requests whose URL path is in a mutable whitelist go to a
 * strategy. Responses whose body is a one-field JSON object with a non-blank "luckycat_message" go
 * to the strategy keyed by that message's first character. The single key "1" matches the prefix
 * that AesGcmStrategy writes. The whitelist is one shared list used by addPath, removePath and
 * transformRequest.
 */
package com.alralin.nounsdk.proguard.crypto

import android.net.Uri
import com.bytedance.pangrowth.net.k3.Request
import com.bytedance.pangrowth.net.k3.Response
import com.bytedance.pangrowth.net.k3.aa
import org.json.JSONObject

object CryptoDispatcher : CipherStrategy {

    private val strategies: HashMap<String, CipherStrategy> =
        hashMapOf(
            "1" to AesGcmStrategy(),
        )

    /**
     * Entries must equal the parsed URI path exactly; duplicates are allowed, and removePath drops
     * only one of them.
     */
    private val whitelistPaths = mutableListOf<String>()

    fun addPath(path: String) {
        whitelistPaths.add(path)
    }

    fun removePath(path: String) {
        whitelistPaths.remove(path)
    }

    override fun transformRequest(request: Request): Request {
        val uri = Uri.parse(request.url().toString())
        if (uri.path != null && whitelistPaths.contains(uri.path!!)) {
            // With one registered strategy, random() always picks AesGcmStrategy.
            return strategies.values.random().transformRequest(request)
        }
        return request
    }

    override fun transformResponse(response: Response): Response {
        // The body can only be read once, so it is rebuilt from the string read here
        val bodyString = response.body().d()
        val originResp =
            response.newBuilder().a(
                aa.a(response.body().a(), bodyString),
            ).a()
        val responseJson =
            if (bodyString.isNotBlank()) runCatching { JSONObject(bodyString) }.getOrNull() else null
        val message =
            if (responseJson != null && responseJson.length() == 1) responseJson.optString("luckycat_message") else null
        if (message == null || message.isBlank()) {
            return originResp
        }

        // The first character of the message selects the strategy
        val strategy = strategies[message.substring(0, 1)]
        // A prefix with no registered strategy leaves the response as it is.
        return strategy?.transformResponse(originResp) ?: originResp
    }
}
