package com.bytedance.alralin.reward.api

/**
 * Told once whether the reward SDK finished its init.
 */
interface IRewardInitCallback {
    fun onInitResult(success: Boolean)
}
