package com.alralin.nounsdk.proguard.account

/**
 * The login state the host last reported through onAccountRefresh. Read by the subscribers of
 * AccountChangedEvent, which is posted after this is updated.
 */
object AccountStateManager {
    @Volatile
    var isLogin: Boolean = false
        private set

    fun onAccountRefresh(isLogin: Boolean) {
        this.isLogin = isLogin
    }
}
