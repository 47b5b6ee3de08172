package com.bytedance.alralin.reward.helper

import android.content.Context
import com.bytedance.ug.sdk.luckycat.utils.Logger

/**
 * The optional TTWebView kernel. The host ships it or not; without it the system WebView is used
 * and nothing here has anything to start.
 */
object TTWebviewHelper {
    private const val TAG = "TTWebviewHelper"
    private const val TT_WEB_SDK_CLASS = "com.bytedance.lynx.webview.TTWebSdk"

    @Volatile
    private var initialized = false

    private fun sdkClass(): Class<*>? = try {
        Class.forName(TT_WEB_SDK_CLASS)
    } catch (t: Throwable) {
        null
    }

    /** Whether the TTWebView kernel is shipped and has been started. */
    @JvmStatic
    fun isLoaded(): Boolean {
        return sdkClass() != null && initialized
    }

    /** The kernel must be started by the reward SDK itself when it is shipped and not started yet. */
    @JvmStatic
    fun needInitIndependent(context: Context): Boolean {
        return sdkClass() != null && !initialized
    }

    /** Starts the kernel through its own init entry, if it is shipped. */
    @JvmStatic
    fun initTTWebView(context: Context, appId: String) {
        val cls = sdkClass()
        if (cls == null) {
            Logger.d(TAG, "TTWebView not shipped, the system WebView is used")
            return
        }
        if (initialized) return
        try {
            cls.getMethod("initTTWebView", Context::class.java).invoke(null, context.applicationContext)
            initialized = true
        } catch (t: Throwable) {
            Logger.e(TAG, "init TTWebView failed, appId = $appId", t)
        }
    }
}
