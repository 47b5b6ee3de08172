/*
 * Keeps one process-wide store over the SharedPreferences file "luckycat_alipay_auth". save writes
 * the user id, auth code, nickname and mobile in one apply, and authInfo reads three of them back
 * as a list.
 */
package com.alralin.nounsdk.proguard.alipay

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

/**
 * 已绑定的支付宝账号缓存：依次为 userId、nickName、mobile。
 */
class AlipayAuthStore private constructor(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("luckycat_alipay_auth", Context.MODE_PRIVATE)

    /** 三项齐全时返回 [userId, nickName, mobile]，未保存过时为 null */
    val authInfo: List<String?>?
        get() = if (prefs.contains(KEY_USER_ID)) {
            // The list exists once a user id key is stored. A missing nickname or mobile comes
            // back as null in its slot.
            listOf(
                prefs.getString(KEY_USER_ID, null),
                prefs.getString(KEY_NICK_NAME, null),
                prefs.getString(KEY_MOBILE, null)
            )
        } else {
            null
        }

    fun save(userId: String?, authCode: String?, nickName: String?, mobile: String?) {
        // Passing null for a value removes that key, so saving a null user id makes authInfo null
        // again.
        prefs.edit()
            .putString(KEY_USER_ID, userId)
            .putString(KEY_AUTH_CODE, authCode)
            .putString(KEY_NICK_NAME, nickName)
            .putString(KEY_MOBILE, mobile)
            .apply()
    }

    companion object {
        private const val KEY_USER_ID = "user_id"
        private const val KEY_AUTH_CODE = "auth_code"
        private const val KEY_NICK_NAME = "nick_name"
        private const val KEY_MOBILE = "mobile"

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: AlipayAuthStore? = null

        @JvmStatic
        fun obtain(context: Context): AlipayAuthStore {
            // Uses double-checked locking on the volatile field. The first context builds the one
            // store and later contexts are ignored, and the application context is kept when there
            // is one so no Activity is held.
            return instance ?: synchronized(this) {
                instance ?: AlipayAuthStore(context.applicationContext ?: context).also { instance = it }
            }
        }
    }
}
