/*
 * Delivers an authentication outcome: typed data on success, or an error code and message.
 */
package com.alralin.nounsdk.proguard.authflow

interface AuthCallback<in T> {
    fun onSuccess(authData: T)
    fun onError(code: Int, message: String)
}
