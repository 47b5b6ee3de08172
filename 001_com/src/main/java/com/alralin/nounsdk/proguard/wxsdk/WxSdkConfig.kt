/*
 * Holds the context and app id that the entry handler reads, and starts authorization by opening
 * the entry activity. Both lateinit fields must be assigned first. Inside authorize, the access
 * error is caught and false is returned.
 */
package com.alralin.nounsdk.proguard.wxsdk

import android.annotation.SuppressLint
import android.content.Context
import com.alralin.nounsdk.proguard.accountauth.AuthCallback
import com.alralin.nounsdk.proguard.accountauth.AuthError
import com.bytedance.sdk.account.platform.weixin.Weixin

@SuppressLint("StaticFieldLeak")
object WxSdkConfig {
    lateinit var context: Context
    lateinit var appId: String

    fun getAppIdentifier() = appId
    
    fun authorize(scope: String, state: String, callback: AuthCallback?): Boolean {
        return try {
            if (!WxEntryHandler.startAuthActivity(context, scope, state)) {
                callback?.onError(AuthError(-1, "start auth activity fail"))
                return false
            }
            // The callback is registered only after the activity has started, and is not
            // registered if the start fails.
            Weixin.setAuthCallback(callback)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

}
