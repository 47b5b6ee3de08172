/*
 * Holds cookies in memory, keyed by host string. Every method is synchronized on the store, and
 * expired cookies are only pruned when get reads them.
 */
package com.alralin.nounsdk.proguard.cookie

import android.content.Context
import okhttp3.Cookie

/**
 * 本地 Cookie 存储：按 host 保存未过期的 Cookie，同名覆盖
 */
class LocalCookieStore(context: Context?) {
    private val appContext: Context? = context?.applicationContext
    private val cookies = HashMap<String, MutableList<Cookie>>()

    @Synchronized
    fun add(host: String, list: List<Cookie>) {
        val stored = cookies.getOrPut(host) { ArrayList() }
        for (cookie in list) {
            // A new cookie replaces any stored cookie with the same name and path, so cookies that
            // share a name but have different paths are kept side by side.
            stored.removeAll { it.name == cookie.name && it.path == cookie.path }
            stored.add(cookie)
        }
    }

    @Synchronized
    fun get(host: String): List<Cookie> {
        val stored = cookies[host] ?: return emptyList()
        val now = System.currentTimeMillis()
        // Expiry is checked only here, against the wall clock, and the removal changes the stored
        // list itself.
        stored.removeAll { it.expiresAt < now }
        // Hands out a copy, so callers cannot change the stored list.
        return ArrayList(stored)
    }

    @Synchronized
    fun clear() {
        cookies.clear()
    }
}
