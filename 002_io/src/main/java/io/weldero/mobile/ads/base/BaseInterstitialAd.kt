/*
 * Base for interstitial ads. Readiness is a one-hour window since loadTime, and permission to show
 * uses cooldown state that all interstitials share through the companion object.
 */
package io.weldero.mobile.ads.base

import java.util.Date

abstract class BaseInterstitialAd(id: String, timeDelay: Long) : BaseAd(id, timeDelay) {
    open fun isReady(): Boolean {
        val current = Date().time
        // A loaded ad expires after one hour
        return current - loadTime < 3600000L
    }

    open val isAllowShow: Boolean
        get() = timeShowAd == -1L || System.currentTimeMillis() - timeShowAd >= timeDelay && !isAdShowed

    companion object {
        @kotlin.jvm.JvmField
        var timeShowAd: Long = -1

        @kotlin.jvm.JvmField
        var isAdShowed = false
    }
}
