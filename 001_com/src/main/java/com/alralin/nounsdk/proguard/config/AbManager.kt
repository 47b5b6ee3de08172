/*
 * Keeps the latest key-info header from successful responses behind the object's own lock, so
 * reads and updates never interleave. It writes each new value to shared preferences whenever a
 * context is set.
 */
package com.alralin.nounsdk.proguard.config

import android.content.Context
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.proguard.request.CallResult
import java.util.Locale

object AbManager {
    private var keyInfo: String? = null
    private var context: Context? = null

    fun getKeyInfo(): String? {
        synchronized(this) { return keyInfo }
    }

    fun updateFromResponse(response: CallResult<*>) {
        synchronized(this) {
            val headers: MutableMap<String, String?>? = if (response.success) response.headers else null
            // Header names are lowercased so the match ignores case; a failed response or a
            // missing header leaves the stored value untouched.
            val newKeyInfo = headers
                ?.mapKeys { it.key.lowercase(Locale.ROOT) }
                ?.get("x-tt-luckycat-key-info")
            if (newKeyInfo != null) {
                NounLogger.d(
                    "AbManager",
                    "header key info changed? "
                            + (newKeyInfo == keyInfo).toString() + ' '
                            + newKeyInfo + ", "
                )
                keyInfo = newKeyInfo
                persist()
            }
        }
    }

    private fun persist() {
        with(context?.getSharedPreferences("alralin_reward_ab_infos", Context.MODE_PRIVATE)?.edit()) {
            this?.putString("key_infos", keyInfo)
            this?.apply()
        }
    }
}
