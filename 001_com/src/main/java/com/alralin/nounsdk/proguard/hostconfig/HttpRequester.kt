/*
 * Adapts AuthApi requests onto NounNetworkHelper. fetch issues a GET and fetchWithHeaders issues a
 * POST, and both wrap the response code, headers and content in an f. Headers move between the e
 * list form and a String map through toHeaderMap and toHeaderList, and both drop any pair with an
 * empty name or value.
 */
package com.alralin.nounsdk.proguard.hostconfig

import android.content.Context
import android.text.TextUtils
import com.alralin.nounsdk.proguard.auth2.AuthApi
import com.alralin.nounsdk.proguard.network.NounNetworkHelper
import com.ss.android.e
import com.ss.android.f
import org.json.JSONObject

class HttpRequester : AuthApi {

    override fun getErrorCode(context: Context?, throwable: Throwable?): Int {
        return 0
    }


    /**
     * The method argument is not read, so every call is a GET.
     */
    override fun fetch(method: Int, url: String, headers: List<e>?): f {
        val response = NounNetworkHelper.executeGet3(0, url, toHeaderMap(headers))
        return f(url, response.code, toHeaderList(response.headers), response.content)
    }

    override fun fetchWithHeaders(
        method: Int,
        url: String?,
        headers: Map<String, String>?,
        body: List<e>?
    ): f {
        // A null url returns code 0, an empty header list and empty content without touching the
        // network.
        if (url == null) {
            return f(url, 0, ArrayList(), "")
        }
        // Non-empty entries of the headers map become fields of the JSON payload. The body list is
        // converted into the header map that executePost3 receives.
        val needPayload = JSONObject()
        try {
            headers?.forEach { (name, value) ->
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                    needPayload.putOpt(name, value)
                }
            }
        } catch (t: Exception) {
            t.printStackTrace()
        }
        // toHeaderMap returns a HashMap, so this cast always succeeds.
        val response = NounNetworkHelper.executePost3(
            0,
            url,
            needPayload,
            toHeaderMap(body) as? MutableMap<String, String>,
            true
        )
        return f(url, response.code, toHeaderList(response.headers), response.content)
    }

    override fun fetchSigned(
        method: Int,
        url: String?,
        headers: Map<String, String>?,
        deviceId: String?,
        token: String?,
        postBody: List<e>?
    ): f {
        return f("", 0, null, "")
    }

    /**
     * The value of a() becomes the key and the value of b() the value. For example, ("X-Id","7")
     * and ("X-Empty","") yield {X-Id=7}. A repeated name keeps its last value.
     */
    private fun toHeaderMap(headers: List<e>?): Map<String, String> {
        if (headers == null) {
            return HashMap()
        }

        val headerMap = HashMap<String, String>()
        for (header in headers) {
            val headerName = header.a()
            val headerValue = header.b()

            if (!TextUtils.isEmpty(headerName) && !TextUtils.isEmpty(headerValue)) {
                headerMap[headerName] = headerValue
            }
        }

        return headerMap
    }

    /**
     * The list follows the map's iteration order.
     */
    private fun toHeaderList(headers: Map<String, String>?): List<e> {
        if (headers == null) {
            return ArrayList()
        }

        val list = ArrayList<e>()
        for ((key, value) in headers) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                list.add(e(key, value))
            }
        }

        return list
    }
}
