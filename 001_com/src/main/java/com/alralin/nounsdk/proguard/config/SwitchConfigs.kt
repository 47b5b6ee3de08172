package com.alralin.nounsdk.proguard.config

import com.google.gson.annotations.SerializedName

/**
 * @description 开关配置
 */
data class SwitchConfigs(
    /** 剧场广告 **/
    @SerializedName("is_splash_ad_enable")
    val splashAdEnable: Boolean = false,
    /** 剧场广告热启 **/
    @SerializedName("is_splash_ad_hot_start_enable")
    val splashAdHotStartEnable: Boolean = false,
    /** 微组件拦截名单 **/
    @SerializedName("noun_sdk_plugin_block_list")
    val pluginBlockList: String = "[]",
    /** 微组件模式 **/
    @SerializedName("noun_sdk_plugin_mode")
    val pluginMode: String = "1",
    /** 是否开启开屏广告 **/
    @SerializedName("is_boot_splash_ad_enable")
    val isSplashAdEnable : Boolean = false,
    /** 短剧加载开关 **/
    @SerializedName("is_skit_load_enable")
    val isSkitLoadEnable  : Boolean = false
)
