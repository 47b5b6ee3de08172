package com.alralin.nounsdk.proguard.reward

/**
 * Log values: a boolean is written as 1 or 0.
 */
object JsonValueHelper {
    @JvmStatic
    fun toJsonValue(value: Boolean): Int = if (value) 1 else 0
}
