package io.weldero.mobile.ads.base

import java.util.Date

abstract class BaseReward(id: String, timeDelay: Long) : BaseAd(id, timeDelay) {
    val isReady: Boolean
        /**
         * Is ready
         *
         * @return true if ready
         */
        get() {
            val current = Date().time
            // A loaded ad expires after one hour
            return isLoaded && current - loadTime < 3600000L
        }
    /**
     * The companion state is shared by all BaseReward instances. && binds first, so until any ad
     * is hidden, showing is always allowed.
     */
    val isAllowShow: Boolean
        get() = timeShowAd == -1L || System.currentTimeMillis() - timeShowAd >= timeDelay && !isAdShowed

    companion object {
        @kotlin.jvm.JvmField
        var timeShowAd: Long = -1

        @kotlin.jvm.JvmField
        var isAdShowed = false
    }
}
