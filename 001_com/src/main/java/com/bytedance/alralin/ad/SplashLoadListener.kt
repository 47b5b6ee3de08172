/*
 * Converts splash load and render outcomes into ISplashAdLoadCallback calls. A plain load success
 * only logs; the host receives a SplashAdWrapper only when rendering succeeds with a non-null ad.
 * Load failure, render failure and a null rendered ad all call onLoadFail, using the SDK error
 * code, or 84004 when no error object is given.
 */
package com.bytedance.alralin.ad

import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAdLoadCallback
import com.bytedance.ug.sdk.luckycat.utils.Logger

class SplashLoadListener(private val callback: ISplashAdLoadCallback) :
    TTAdNative.CSJSplashAdListener {
    override fun onSplashLoadSuccess() {
        Logger.d("MediationAdLoader", "onSplashLoadSuccess")
    }

    override fun onSplashLoadFail(error: CSJAdError?) {
        Logger.d("MediationAdLoader", "onSplashLoadFail ${error?.code} ${error?.msg}")
        callback.onLoadFail(error?.code ?: 84004)
    }

    override fun onSplashRenderSuccess(splashAd: CSJSplashAd?) {

        // The eCPM and the ad source name are read only for this log line.
        val ecpm = splashAd?.mediationManager?.showEcpm?.ecpm
        val sdkName = splashAd?.mediationManager?.showEcpm?.sdkName
        Logger.d("MediationAdLoader", "onSplashRenderSuccess $ecpm $sdkName")

        splashAd?.let {
            callback.onLoadSuccess(MediationAdLoader.SplashAdWrapper(it))
        } ?: kotlin.run {
            callback.onLoadFail(84004)
        }
    }

    override fun onSplashRenderFail(splashAd: CSJSplashAd?, error: CSJAdError?) {
        Logger.d("MediationAdLoader", "onSplashRenderFail ${error?.code} ${error?.msg}")
        callback.onLoadFail(error?.code ?: 84004)
    }

}
