/*
 * Gson model of an unlocked range; both bounds default to 0.
 */
package com.alralin.nounsdk.proguard.drama2

import com.google.gson.annotations.SerializedName

data class SkitUnlockRecord(
    @SerializedName("unlock_from")
    val from: Int = 0,
    @SerializedName("unlock_to")
    val to: Int = 0
)
