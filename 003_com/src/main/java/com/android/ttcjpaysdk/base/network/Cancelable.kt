package com.android.ttcjpaysdk.base.network

/**
 * A request in flight that its owner may cancel; a cancelled request calls back nothing.
 */
interface Cancelable {
    fun cancel()
}
