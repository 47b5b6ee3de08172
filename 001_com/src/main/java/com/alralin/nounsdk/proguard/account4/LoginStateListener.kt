/*
 * Receives the login state changes fanned out by LoginService.notifyLoginStateChanged.
 */
package com.alralin.nounsdk.proguard.account4

internal interface LoginStateListener {
    fun onLoginStateChanged(isLoggedIn: Boolean)
}
