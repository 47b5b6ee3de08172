package com.alralin.nounsdk.proguard.config

import com.google.gson.annotations.SerializedName

/** tab配置 **/
data class TabConfig(
    /** tab列表 **/
    @SerializedName("tab_detail_list")
    val tabList: List<NounTabSetting> = listOf(
        NounTabSetting(tabName = "home_page"),
        NounTabSetting(tabName = "push_page"),
        NounTabSetting(tabName = "money_page"),
        NounTabSetting(tabName = "profile_page")
    ),

    /** 默认选中页 **/
    @SerializedName("tab_show")
    val tabShow: String = "home_page",

    /** 选中字号颜色  **/
    @SerializedName("title_color_selected")
    val titleColorSelected: String = "#E64949",

    /** 默认字号颜色 **/
    @SerializedName("title_color_unselected")
    val titleColorUnselected: String = "#80EAEAEA"
)
