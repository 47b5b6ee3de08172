/*
 * Holds a list of supported mode numbers, defaulting to just 0.
 */
package com.alralin.nounsdk.proguard.config

data class AccountConfig(
        val supportMode: List<Int> = listOf(0)
)
