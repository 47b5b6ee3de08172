package com.bytedance.alralin.reward.api

/**
 * Told the ecpm of each ad shown inside the reward SDK.
 */
interface IShowEcpmCallback {
    fun onShowEcpm(ecpmInfo: EcpmInfo)
}
