package com.alralin.empay

/**
 * Host settings for order polling, given through EMPayConfig.getSettings.
 */
interface IEMPaySetting {
    /** Milliseconds between two order queries. */
    fun checkOrderTimeInterval(): Long

    /** How many times an order is queried at most. */
    fun checkOrderCount(): Int
}
