package com.alralin.nounsdk.proguard.cjpay

import android.os.Handler
import android.os.Looper
import com.android.ttcjpaysdk.base.h5.WebViewPreloader
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager

/**
 * The pay SDK's start-up work once it is set up: when the settings allow preloading, the pay web
 * view is warmed up on the main thread so the first pay page opens faster.
 */
class CJPayStartup private constructor() {

    fun start() {
        if (CJPaySettingsManager.getInstance().webViewCommonConfig?.enable_preload == true) {
            Handler(Looper.getMainLooper()).post { WebViewPreloader.initWebView() }
        }
    }

    companion object {
        private val INSTANCE = CJPayStartup()

        @JvmStatic
        fun get(): CJPayStartup = INSTANCE
    }
}
