/*
 * Callback pair reporting an error code with message, and completion.
 */
package com.alralin.nounsdk.proguard.config

interface ErrorCallback {
    fun onError(code: Int, message: String)
    fun onComplete()
}
