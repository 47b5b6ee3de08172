/*
 * Holds the current and next times read from a treasure reward response.
 */
package com.alralin.nounsdk.proguard.treasure

data class TreasureDetail(
    val curTime: Long,
    val nextTime: Long
)
