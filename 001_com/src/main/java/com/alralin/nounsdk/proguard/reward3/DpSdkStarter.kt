/*
 * Wraps startup of the DPSdk content SDK. start merges the caller's internal settings into a
 * shared map, installs a log-params provider, calls init and then start, and forwards the
 * completion result to the caller's listener after logging it.
 */
package com.alralin.nounsdk.proguard.reward3

import android.app.Application
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPSdkConfig
import com.alralin.nounsdk.api.Sdk
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.api.utils.NounSdkUtils

object DpSdkStarter {
    /**
     * Shared across calls and never cleared, so keys from earlier configs persist and later values
     * overwrite them.
     */
    val internalSettings: HashMap<String, Any> = HashMap()

    fun start(
        application: Application,
        configName: String,
        config: DPSdkConfig,
        callback: DPSdk.StartListener
    ) {
        // The caller's settings are copied into the shared map, and that map then replaces the
        // config's own settings.
        config.getInternalSettings()?.let { internalSettings.putAll(it.toMap()) }
        config.setInternalSettings(internalSettings)
        config.setLogParamsProvider { buildLogParams() }
        DPSdk.init(application, configName, config)
        DPSdk.start(object : DPSdk.StartListener {
            override fun onStartComplete(success: Boolean, msg: String?) {
                dispatchStartResult(callback, success, msg)
            }
        })
    }

    private fun dispatchStartResult(callback: DPSdk.StartListener, success: Boolean, msg: String?) {
        NounLogger.e("start result=$success, msg=$msg")
        callback.onStartComplete(success, msg)
    }

    private fun buildLogParams(): Map<String, Any> {
        val params: MutableMap<String, Any> = HashMap()
        params["alralin_noun_api_version_code"] = Sdk.SDK_VERSION_CODE
        params["alralin_noun_api_version_name"] = Sdk.SDK_VERSION_NAME
        params["alralin_noun_version_code"] = 1035
        params["alralin_noun_version_name"] = "1.0.3.5"
        params["is_androidx"] = if (NounSdkUtils.isAndroidX()) 1 else 0
        params["is_plugin"] = if (NounSdkUtils.isRunningPlugin()) 1 else 0
        return params
    }
}
