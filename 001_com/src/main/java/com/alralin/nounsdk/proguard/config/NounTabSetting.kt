package com.alralin.nounsdk.proguard.config

import com.google.gson.annotations.SerializedName

/**
 * tab
 */
data class NounTabSetting(
    /** 名字 **/
    @SerializedName("tab_name")
    val tabName: String = "",

    /** tab文案 **/
    @SerializedName("tab_title")
    val tabTitle: String = "",

    /** 选中态图标  **/
    @SerializedName("tab_icon_selected")
    val tabIconSelected: String = "",

    /** 默认图标  **/
    @SerializedName("tab_icon_unselected")
    val tabIconUnselected: String = ""
)
