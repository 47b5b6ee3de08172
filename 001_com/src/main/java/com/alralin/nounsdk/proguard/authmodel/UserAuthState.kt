/*
 * Tracks one user's auth code, nickname and mobile number; only code inside this class can set
 * nickname.
 */
package com.alralin.nounsdk.proguard.authmodel

class UserAuthState(
    val userId: String,
) {
    var authCode: String? = null

    var nickName: String? = null
        private set

    var mobile: String? = null
}
