/*
 * Initializes the account backend with an adapter built from the SDK config. init needs
 * AppContextHolder.context to be set beforehand and a non-null config; if either is missing, it
 * logs and returns, leaving AccountSdk uninitialized. The adapter reads the context and the config
 * on each call rather than copying them.
 */
package com.alralin.nounsdk.proguard.account4

import android.content.Context
import android.util.Log
import com.alralin.nounsdk.api.NounSdkConfig
import com.alralin.nounsdk.proguard.account2.AccountConfig
import com.alralin.nounsdk.proguard.account2.AccountSdk
import com.alralin.nounsdk.proguard.lifecycle.AppContextHolder
import com.alralin.nounsdk.proguard.lifecycle.EventLogger
import com.alralin.nounsdk.proguard.network.NounNetworkHelper
import org.json.JSONObject

internal object NounAccountHolder {

    /**
     * getContext reads AppContextHolder at call time, so a context cleared later throws on the !!;
     * a null wxAppId becomes an empty string, events go to EventLogger, and the device id is
     * whatever NounNetworkHelper.getHost returns.
     */
    private class ConfigEnvironment(private val config: NounSdkConfig) : AccountConfig {
        override fun getContext(): Context {
            return AppContextHolder.context!!
        }

        override fun onEvent(eventName: String, obj: JSONObject?) {
            EventLogger.logEvent(eventName, obj)
        }

        override fun getAppId(): String {
            return config.wxAppId ?: ""
        }

        override fun getDeviceId(): String {
            return NounNetworkHelper.getHost()
        }
    }

    fun init(config: NounSdkConfig?) {
        if (AppContextHolder.context == null) {
            Log.e("NounAccountHolder", "context is null")
            return
        }
        if (config == null) {
            Log.e("NounAccountHolder", "noun config is null")
            return
        }
        Log.e("NounAccountHolder", "noun config wxaid: ${config.wxAppId}")
        AccountSdk.init(AppContextHolder.context!!, ConfigEnvironment(config))
    }
}
