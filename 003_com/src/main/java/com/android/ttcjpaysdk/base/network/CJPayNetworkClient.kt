/*
 * Every entry point passes its URL through resolveUrl. It then builds a GET with a query, a form
 * POST or a JSON POST, and hands it to enqueue; requestStream has its own callback. enqueue reads
 * the whole body and reports a non-2xx status or a non-JSON body as a failure object made by
 * error(). A URL that cannot be parsed fails at once on the caller's thread and returns NONE.
 * Otherwise the caller gets a Cancelable over the call, and a call cancelled in time reports
 * nothing.
 */
package com.android.ttcjpaysdk.base.network

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The pay SDK's HTTP client. Requests run on OkHttp's threads and call back there. When a debug
 * host is set (a test or debug build), every request goes to that scheme and host, keeping its
 * path and query.
 */
object CJPayNetworkClient {
    /**
     * One client shared by all requests: 10 s to connect, 15 s to read.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /** "http://host:port" that replaces every request's own host; null for the real hosts. */
    @JvmStatic
    var debugHost: String? = null

    @JvmStatic
    fun resolveUrl(url: String): String {
        val base = debugHost?.toHttpUrlOrNull() ?: return url
        val target = url.toHttpUrlOrNull() ?: return url
        return target.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build().toString()
    }

    /** A GET (isPost false) or a form POST of [params]. */
    @JvmStatic
    fun request(url: String, params: Map<String, String>?, callback: NetworkCallback?, isPost: Boolean): Cancelable {
        // A POST here is a form POST without headers.
        return if (isPost) {
            postRequest(url, params, null, callback)
        } else {
            val target = resolveUrl(url).toHttpUrlOrNull()
            // onFailure runs synchronously, before this method returns, with code -1.
            if (target == null) {
                callback?.onFailure(error(-1, "bad url"))
                return NONE
            }
            val builder = target.newBuilder()
            // Parameters are encoded and added after any query the URL already has.
            params?.forEach { (k, v) -> builder.addQueryParameter(k, v) }
            enqueue(Request.Builder().url(builder.build()).get().build(), callback)
        }
    }

    /** A form POST of [params] with [headers]. */
    @JvmStatic
    fun request(url: String, params: Map<String, String>?, headers: Map<String, String>?, callback: NetworkCallback?): Cancelable {
        return postRequest(url, params, headers, callback)
    }

    /** A POST of a JSON [body] with [headers]; [params] go in the query. */
    @JvmStatic
    fun request(url: String, params: Map<String, String>?, headers: Map<String, String>?, body: String?, callback: NetworkCallback?): Cancelable {
        val target = resolveUrl(url).toHttpUrlOrNull()
        if (target == null) {
            callback?.onFailure(error(-1, "bad url"))
            return NONE
        }
        val urlBuilder = target.newBuilder()
        params?.forEach { (k, v) -> urlBuilder.addQueryParameter(k, v) }
        val builder = Request.Builder().url(urlBuilder.build())
            .post((body ?: "").toRequestBody("application/json; charset=utf-8".toMediaType()))
        // header() replaces an earlier value of the same name.
        headers?.forEach { (k, v) -> builder.header(k, v) }
        return enqueue(builder.build(), callback)
    }

    @JvmStatic
    fun post(url: String, params: Map<String, String>?, headers: Map<String, String>?, callback: NetworkCallback?): Cancelable {
        return postRequest(url, params, headers, callback)
    }

    @JvmStatic
    fun postRequest(url: String, params: Map<String, String>?, headers: Map<String, String>?, callback: NetworkCallback?): Cancelable {
        val target = resolveUrl(url).toHttpUrlOrNull()
        if (target == null) {
            callback?.onFailure(error(-1, "bad url"))
            return NONE
        }
        val form = FormBody.Builder()
        params?.forEach { (k, v) -> form.add(k, v) }
        val builder = Request.Builder().url(target).post(form.build())
        headers?.forEach { (k, v) -> builder.header(k, v) }
        return enqueue(builder.build(), callback)
    }

    /** A GET whose body is handed over as a stream (images). */
    @JvmStatic
    fun requestStream(url: String, callback: CJPayNetworkCallback?, isGet: Boolean): Cancelable {
        val target = resolveUrl(url).toHttpUrlOrNull()
        if (target == null) {
            callback?.onFailure()
            return NONE
        }
        val call = client.newCall(Request.Builder().url(target).get().build())
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (!call.isCanceled()) callback?.onFailure()
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response when onStream returns, so the stream must be read inside
                // onStream.
                response.use {
                    if (!it.isSuccessful || it.body == null) {
                        callback?.onFailure()
                    } else {
                        callback?.onStream(it.body!!.byteStream())
                    }
                }
            }
        })
        return CallCancelable(call)
    }

    private fun enqueue(request: Request, callback: NetworkCallback?): Cancelable {
        val call = client.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (!call.isCanceled()) callback?.onFailure(error(-1, e.message ?: "network error"))
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read in full and the response closed before any check; no body reads
                // as "".
                val text = response.use { it.body?.string() ?: "" }
                // A call cancelled while its body was read reports nothing.
                if (call.isCanceled()) {
                    return
                }
                if (!response.isSuccessful) {
                    // A non-2xx status fails with the HTTP code and the raw body text as the
                    // message.
                    callback?.onFailure(error(response.code, text))
                    return
                }
                val json = try {
                    JSONObject(text)
                } catch (e: Exception) {
                    null
                }
                // A body that is not a JSON object, such as HTML or an array, fails with the HTTP
                // code and "not json".
                if (json == null) {
                    callback?.onFailure(error(response.code, "not json"))
                } else {
                    callback?.onSuccess(json)
                }
            }
        })
        return CallCancelable(call)
    }

    /**
     * TypedNetworkCallback.onFailure reads these two keys back out.
     */
    private fun error(code: Int, msg: String): JSONObject {
        return JSONObject().put("error_code", code).put("error_msg", msg)
    }

    private class CallCancelable(private val call: Call) : Cancelable {
        override fun cancel() {
            call.cancel()
        }
    }

    /**
     * Returned when no call was made, so cancelling it does nothing.
     */
    private val NONE = object : Cancelable {
        override fun cancel() {
        }
    }
}
