/*
 * Keeps one AB info string in memory and in private SharedPreferences. init loads any saved value
 * once, updateKeyInfos replaces it from response headers, and getKeyInfos reads it under the same
 * lock. init should run first, since persist needs the stored context.
 */
package com.alralin.nounsdk.proguard.abcache

import android.content.Context
import android.util.Log
import com.alralin.nounsdk.proguard.request.CallResult
import java.util.Locale

object AbManager {

    private var appContext: Context? = null

    private var initialized = false

    /** AB 位信息 */
    private var keyInfos: String? = null

    fun init(context: Context) {
        // Later calls return early, so the first context is kept.
        if (initialized) return
        this.appContext = context.applicationContext
        initialized = true
        // init SharedPreferences
        val sharedPreferences = context.getSharedPreferences("alralin_reward_ab_infos", Context.MODE_PRIVATE)
        if (sharedPreferences != null && sharedPreferences.contains("key_infos")) {
            keyInfos = sharedPreferences.getString("key_infos", "")
        }
    }

    /** 获取 keyInfos */
    fun getKeyInfos(): String? {
        synchronized(this) {
            return keyInfos
        }
    }

    /**
     * 从请求响应头中获取 AB 位信息
     */
    fun updateKeyInfos(response: CallResult<*>) {
        synchronized(this) {
            val headers = if (response.success) response.headers else null
            val lowerKeyMap = headers?.mapKeys {
                it.key.lowercase(Locale.ROOT)
            }
            // Header names were lowercased first, so any casing of this header matches.
            val infos = lowerKeyMap?.get("x-tt-luckycat-key-info")
            // A failed response or a missing header leaves the current value unchanged.
            if (infos == null) {
                return
            }
            Log.d("AbManager", "header key info changed? ${infos == this.keyInfos} $infos, ")
            keyInfos = infos
            persist()
        }
    }

    private fun persist() {
        // Before init, appContext is null and nothing is written; apply saves asynchronously.
        appContext?.getSharedPreferences("alralin_reward_ab_infos", Context.MODE_PRIVATE)?.edit()?.let { current ->
            current.putString("key_infos", keyInfos)
            current.apply()

        }
    }
}
