/*
 * Bundles a ProcessModel, an optional WxNode list and two strings into one Parcelable record that
 * nests its parts' parcel code.
 */
package com.alralin.nounsdk.proguard.eu

import android.os.Parcelable
import android.os.Parcel

data class WxTaskDetail(
        val processModel: ProcessModel,
        val nodes:List<WxNode>?,
        var taskKey:String = "",
        var rit:String = ""

):Parcelable{

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The process is written inline, so createFromParcel must read it first with
        // ProcessModel's creator, before the node list.
        processModel.writeToParcel(dest, flags)
        dest.writeTypedList(nodes)
        dest.writeString(taskKey)
        dest.writeString(rit)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<WxTaskDetail> {
        /**
         * A null nodes list comes back as null, while null strings come back empty.
         */
        override fun createFromParcel(source: Parcel): WxTaskDetail =
            WxTaskDetail(
                ProcessModel.createFromParcel(source),
                source.createTypedArrayList(WxNode.CREATOR),
                source.readString() ?: "",
                source.readString() ?: ""
            )

        override fun newArray(size: Int): Array<WxTaskDetail?> = arrayOfNulls(size)
    }
}
