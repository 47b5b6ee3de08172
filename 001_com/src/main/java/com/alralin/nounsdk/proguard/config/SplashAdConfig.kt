package com.alralin.nounsdk.proguard.config

import com.google.gson.annotations.SerializedName

/*
    开屏广告参数
*/
data class SplashAdConfig (

    @SerializedName("hot_start_interval")
    val hotStartInterval : Int = 300,

    @SerializedName("ad_load_timeout")
    val loadTimeout : Int = 3000,

    @SerializedName("timeout_total")
    val timeoutTotal:Int = 6000,

    @SerializedName("rit_id")
    val rit:String = ""
)
