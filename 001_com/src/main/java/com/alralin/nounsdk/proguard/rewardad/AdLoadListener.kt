package com.alralin.nounsdk.proguard.rewardad

/**
 * The result of AdProvider.loadAd: an ad is ready (from the cache or freshly loaded, with or
 * without its video cached), or the load failed.
 */
interface AdLoadListener {
    fun onLoadSuccess(hitCache: Boolean, videoCached: Boolean)

    fun onLoadFail(code: Int, message: String)
}
