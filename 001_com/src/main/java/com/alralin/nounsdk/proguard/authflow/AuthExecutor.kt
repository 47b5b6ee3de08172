/*
 * Starts authentication for a request and reports the outcome through the given callback.
 */
package com.alralin.nounsdk.proguard.authflow

interface AuthExecutor {
    fun <T> authenticate(request: AuthRequest, callback: AuthCallback<T>)

    companion object
}
