/*
 * Wraps the splash ad settings read from splash_ad_config, defaulting to SplashAdConfig().
 */
package com.alralin.nounsdk.proguard.config

import com.google.gson.annotations.SerializedName

data class AdConfigList(
    @SerializedName("splash_ad_config")
    val splashAdConfig: SplashAdConfig = SplashAdConfig(),
)
