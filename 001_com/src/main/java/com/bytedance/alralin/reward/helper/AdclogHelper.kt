/*
 * Forwards initialization and log calls to the AdCLog library only when its class can be loaded at
 * runtime, so every call becomes a no-op when the library is absent. Each public method first asks
 * runtimeContainsAdclogSdk, which runs the class lookup once and caches the outcome in
 * hasAdclogSdk.
 */
package com.bytedance.alralin.reward.helper

import android.content.Context
import android.util.Log
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.adclog.AdCLog

object AdclogHelper {
    private const val TAG = "AdclogHelper"

    private var hasAdclogSdk = 0

    fun initAdclog(context: Context) {
        if (!runtimeContainsAdclogSdk()) {
            return
        }
        AdCLog.initAdCLog(context)
        Logger.d(TAG, "initAdclog init end")
    }

    fun initCloud(context: Context, did: String) {
        if (!runtimeContainsAdclogSdk()) {
            return
        }
        AdCLog.initCloudMessage(context, did)
        Logger.d(TAG, "initCloud init end")
    }

    fun onALogEvent(level: Int, tag: String, msg: String?, tr: Throwable?) {
        if (!runtimeContainsAdclogSdk()) {
            return
        }
        // Only WARN and ERROR pass the throwable on. A null msg becomes an empty string, and
        // levels outside VERBOSE to ERROR, such as Log.ASSERT, are dropped.
        when (level) {
            Log.VERBOSE -> AdCLog.v(tag, msg ?: "")
            Log.DEBUG -> AdCLog.d(tag, msg ?: "")
            Log.INFO -> AdCLog.i(tag, msg ?: "")
            Log.WARN -> AdCLog.w(tag, msg ?: "", tr)
            Log.ERROR -> AdCLog.e(tag, msg ?: "", tr)
            else -> {
            }
        }
    }

    // 0 = not checked yet, 1 = AdCLog present, 2 = AdCLog missing
    private fun runtimeContainsAdclogSdk(): Boolean {
        // Only ClassNotFoundException caches 2. Any other error thrown by the lookup propagates
        // and leaves 0, so the lookup runs again on the next call.
        if (hasAdclogSdk == 0) {
            hasAdclogSdk = try {
                Class.forName("com.alralin.adclog.AdCLog")
                1
            } catch (e: ClassNotFoundException) {
                2
            }
        }
        return hasAdclogSdk == 1
    }
}
