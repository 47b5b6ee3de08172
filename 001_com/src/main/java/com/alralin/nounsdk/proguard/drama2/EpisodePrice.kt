/*
 * Gson-mapped episode price; it defaults to currency 2 and amount 0.
 */
package com.alralin.nounsdk.proguard.drama2

import com.google.gson.annotations.SerializedName

data class EpisodePrice(
    @SerializedName("currency")
    val currency: Int = 2,
    @SerializedName("amount")
    val amount: Int = 0,
)
