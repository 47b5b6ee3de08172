/*
 * Callback pair for a load outcome: an error with an Int argument, or a plain error.
 */
package com.alralin.nounsdk.proguard.skitid

interface LoadCallback {
    fun onErrorCode(skitId: Int)

    fun onError()
}
