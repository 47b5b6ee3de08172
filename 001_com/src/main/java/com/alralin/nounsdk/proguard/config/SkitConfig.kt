package com.alralin.nounsdk.proguard.config

import com.google.gson.annotations.SerializedName

/**
 * Short-drama id settings: how long DramaSkitIdHelper keeps polling for the skit id list.
 */
data class SkitConfig(
    @SerializedName("skit_id_config")
    val skitIdConfig: SkitIdConfig = SkitIdConfig()
)

data class SkitIdConfig(
    /** Milliseconds after which the polling gives up. */
    @SerializedName("max_polling_time")
    val maxPollingTime: Long = 10_000L
)
