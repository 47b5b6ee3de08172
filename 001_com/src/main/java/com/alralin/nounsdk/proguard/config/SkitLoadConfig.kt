/*
 * Skit loading settings: a polling interval defaulting to 1000, and a splash-ad flag defaulting to
 * false.
 */
package com.alralin.nounsdk.proguard.config

import com.google.gson.annotations.SerializedName

data class SkitLoadConfig(
    @SerializedName("polling_interval")
    val pollingInterval: Long = 1000 ,

    @SerializedName("is_enable_load_with_splash_ad")
    val firstSplashAdShow: Boolean = false
)
