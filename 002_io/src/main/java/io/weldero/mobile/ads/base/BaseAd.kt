/*
 * Holds the shared state of an ad unit: its id, show delay, optional cache listener, and the load
 * time and loaded flag that subclasses set. load is loadAndShow without showing.
 */
package io.weldero.mobile.ads.base

import io.weldero.mobile.ads.model.CacheListener

abstract class BaseAd @kotlin.jvm.JvmOverloads constructor(
    @kotlin.jvm.JvmField val id: String,
    @kotlin.jvm.JvmField val timeDelay: Long,
    @kotlin.jvm.JvmField var cacheListener: CacheListener? = null
) {
    @kotlin.jvm.JvmField
    var loadTime: Long = -1

    @kotlin.jvm.JvmField
    var isLoaded: Boolean = false

    abstract fun show(request: AdRequest)
    fun load(request: AdRequest) {
        loadAndShow(false, request)
    }

    abstract fun loadAndShow(showAfterLoad: Boolean, request: AdRequest)
}
