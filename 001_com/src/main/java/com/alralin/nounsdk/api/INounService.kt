/*
 * Declares the SDK's entry points: opening the main screen, registering eCPM callbacks, loading a
 * splash ad, and a generic event call that may return a result map.
 */
package com.alralin.nounsdk.api

import android.app.Activity
import android.content.Context

interface INounService {
    fun startMainActivity(context: Context)
    fun startMainActivity(context: Context, config: LaunchConfig)
    fun registerEcpmCallback(callback: IEcpmCallback)
    fun unregisterEcpmCallback(callback: IEcpmCallback)
    fun loadSplashAd(activity: Activity?, callback: ISplashAdCallback?)
    fun onCommonEvent(event: String, params: Map<String, Any?>): Map<String, Any>?
}
