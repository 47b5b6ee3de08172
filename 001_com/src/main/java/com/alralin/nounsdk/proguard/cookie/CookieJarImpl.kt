/*
 * Connects the k3 client's cookie hooks to a LocalCookieStore keyed by host: cookies from
 * responses are stored, and requests read them back.
 */
package com.alralin.nounsdk.proguard.cookie

import com.bytedance.pangrowth.net.k3.CookieJar
import com.bytedance.pangrowth.net.k3.HttpUrl
import okhttp3.Cookie

/**
 * 把响应的 Cookie 存入 LocalCookieStore，请求时按 host 取回
 */
class CookieJarImpl(private val store: LocalCookieStore) : CookieJar {

    fun cookieStore(): LocalCookieStore = store

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // A null host falls back to the empty key, which all such URLs share.
        store.add(url.a().host ?: "", cookies)
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        return store.get(url.a().host ?: "")
    }
}
