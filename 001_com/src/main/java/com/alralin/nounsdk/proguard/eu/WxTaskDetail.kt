package com.alralin.nounsdk.proguard.eu

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class WxTaskDetail(
        val processModel: ProcessModel,
        val nodes:List<WxNode>?,
        var taskKey:String = "",
        var rit:String = ""

):Parcelable
