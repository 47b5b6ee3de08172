/*
 * Lists four callbacks: start, finish, error with a code and message, and success.
 */
package com.alralin.nounsdk.proguard.lizard

interface LizardCallback {
    fun onStart()
    fun onFinish()
    fun onError(code: Int, message: String)
    fun onSuccess()
}
