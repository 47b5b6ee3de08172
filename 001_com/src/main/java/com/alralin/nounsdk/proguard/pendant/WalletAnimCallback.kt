package com.alralin.nounsdk.proguard.pendant

/** Told when the fly-to-wallet (or level) animation has ended, or was skipped. */
interface WalletAnimCallback {
    fun onAnimEnd()
}
