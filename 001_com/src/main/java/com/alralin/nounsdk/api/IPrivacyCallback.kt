/*
 * Reports whether a privacy step succeeded or failed, with no payload.
 */
package com.alralin.nounsdk.api

interface IPrivacyCallback {
    fun onSuccess()
    fun onFail()
}
