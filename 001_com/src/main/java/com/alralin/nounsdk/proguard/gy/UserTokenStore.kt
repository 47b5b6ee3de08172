/*
 * Holds a primary and a backup user token, read from the "sp_noun_token_info" store on first
 * access. storeTokenFromHeaders updates either token from response header maps. attachToken passes
 * the primary token, or the backup when the primary is empty, to a request builder under the same
 * header name. clearToken empties only the primary, so the backup is used afterwards.
 */
package com.alralin.nounsdk.proguard.gy

import android.text.TextUtils
import com.bytedance.pangrowth.net.k3.Request
import com.alralin.nounsdk.api.utils.ApiSp

object UserTokenStore {
    
    private val tokenPrefs = ApiSp.getInstance("sp_noun_token_info")
    private var token: String? = tokenPrefs.getString("t")
    private var backupToken: String? = tokenPrefs.getString("t2")

    fun storeTokenFromHeaders(isBackup: Boolean, headers: Map<String, String>?): Unit {
        if (headers == null) return
        for (entry in headers.entries) {
            val key = entry.key
            val value = entry.value
            if (key == null) continue
            
            // Both names are uppercased, so the match ignores case. The first matching entry with
            // a non-empty value wins, and the loop breaks.
            val targetKey = "X-Tt-sp-user-token".uppercase()
            val actualKey = key.uppercase()
            
            if (targetKey == actualKey && !TextUtils.isEmpty(value)) {
                if (isBackup) {
                    backupToken = value
                    tokenPrefs.put("t2", value)
                } else {
                    token = value
                    tokenPrefs.put("t", value)
                }
                break
            }
        }
    }

    fun clearToken() {
        token = null
        tokenPrefs.put("t", "")
    }

    fun attachToken(builder: Request.Builder?): Unit {
        if (!TextUtils.isEmpty(token)) {
            builder?.b("X-Tt-sp-user-token", token)
        } else if (!TextUtils.isEmpty(backupToken)) {
            builder?.b("X-Tt-sp-user-token", backupToken)
        }
    }
}
