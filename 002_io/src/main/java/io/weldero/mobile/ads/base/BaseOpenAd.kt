/*
 * Base for app-open ads. An ad is ready once loaded, for four hours. Showing waits timeDelay
 * milliseconds after the last recorded show, using state that all open ads share.
 */
package io.weldero.mobile.ads.base

import java.util.Date

abstract class BaseOpenAd(id: String, timeDelay: Long) : BaseAd(id, timeDelay) {
    open fun isReady(): Boolean {
        val current = Date().time
        // A loaded ad expires after four hours
        return isLoaded && current - loadTime < 14400000L
    }

    val isAllowShow: Boolean
        get() = timeShowAd == -1L || System.currentTimeMillis() - timeShowAd >= timeDelay && !isAdShowed

    companion object {
        @kotlin.jvm.JvmField
        var timeShowAd: Long = -1

        @kotlin.jvm.JvmField
        var isAdShowed = false
    }
}
