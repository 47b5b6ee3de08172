package com.alralin.nounsdk.proguard.bridge5

/**
 * Process-wide slot for the current reward info; it stays null until something assigns it.
 */
object RewardInfoHolder {
    var rewardInfo: RewardInfo? = null
}
