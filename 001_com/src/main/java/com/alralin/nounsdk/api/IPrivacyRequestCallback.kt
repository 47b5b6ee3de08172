/*
 * Receives the user-agreement URL, the privacy URL and a note, or a failure.
 */
package com.alralin.nounsdk.api

interface IPrivacyRequestCallback {
    fun onSuccess(userUrl: String, privacyUrl: String, note: String)
    fun onFail()
}
