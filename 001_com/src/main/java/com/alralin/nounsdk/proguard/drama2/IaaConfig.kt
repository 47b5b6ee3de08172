/*
 * Gson-mapped counters for ad-based unlocks, holding used and total counts at two levels.
 */
package com.alralin.nounsdk.proguard.drama2

import com.google.gson.annotations.SerializedName

data class IaaConfig(
    @SerializedName("iaa_total_count")
    val iaaTotalCount: Int = 0,
    @SerializedName("iaa_unlock_count")
    val iaaUnlockCount: Int = 0,
    @SerializedName("iaa_app_total_count")
    val iaaAppTotalCount: Int = 0,
    @SerializedName("iaa_app_unlock_count")
    val iaaAppUnlockCount: Int = 0,
) {
    /**
     * True only while both used counts are below their totals. Example: 3 of 5 and 9 of 10 gives
     * true; the all-zero defaults give false.
     */
    fun canUnlock(): Boolean {
        return iaaUnlockCount < iaaTotalCount && iaaAppUnlockCount < iaaAppTotalCount
    }
}
