/*
 * Delivers a loaded ISplashAd, a failure code, or a timeout.
 */
package com.bytedance.ug.sdk.luckycat.api.callback

interface ISplashAdLoadCallback {
    fun onLoadSuccess(ad: ISplashAd)
    fun onLoadFail(code: Int)
    fun onTimeout()
}
