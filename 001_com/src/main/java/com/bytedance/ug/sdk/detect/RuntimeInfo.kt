/*
 * Parcelable wrapper around one message string, so a runtime info can be written into a Parcel and
 * rebuilt.
 */
package com.bytedance.ug.sdk.detect

import android.os.Parcelable
import android.os.Parcel

data class RuntimeInfo(val msg: String): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(msg)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RuntimeInfo> = object : Parcelable.Creator<RuntimeInfo> {
            // A null string read back becomes an empty message.
            override fun createFromParcel(parcel: Parcel): RuntimeInfo = RuntimeInfo(parcel.readString() ?: "")

            override fun newArray(size: Int): Array<RuntimeInfo?> = arrayOfNulls(size)
        }
    }
}
