package com.alralin.nounsdk.proguard.lizard

/**
 * Asks the offline resource cache for a fresh update, e.g. when a task page opens (UpdateReason.H5).
 */
class AdRefreshManager private constructor() {

    fun refresh(reason: UpdateReason) {
        LizardHelper.requestUpdate(reason)
    }

    companion object {
        @JvmStatic
        val instance: AdRefreshManager by lazy { AdRefreshManager() }
    }
}
