/*
 * Holds ad preload and retry settings and decides from them whether to preload or retry.
 */
package com.alralin.nounsdk.proguard.adconfig

data class AdConfig(
    private val preloadEnable: Boolean = true,
    private val preloadNetwork: String = "all",
    private val retryEnable: Boolean = false,
    private val retryCount: Int = 1,
    private val retryReasons: List<String> = ArrayList<String>()
) {


    fun getRetryCount() = retryCount


    fun shouldRetry(
        retryNumber: Int,
        errorCode: Int,
    ): Boolean {
        // With retryCount 1, only retryNumber 0 can retry.
        if (!retryEnable || retryCount <= retryNumber) {
            return false
        }
        // Only error code 90044 gets a reason, and it retries only if retryReasons lists it.
        val reason = if (errorCode == 90044) "adn_no_support" else null
        return reason != null && reason in retryReasons
    }

    fun shouldPreload(isNetworkPreload: Boolean): Boolean {
        return preloadEnable && (preloadNetwork == "all" || isNetworkPreload)
    }

}
