/*
 * Holds one detection's title, description and Level for the alert dialog, made Parcelable. Fields
 * are written as three strings in a fixed order and read back in that same order.
 */
package com.bytedance.ug.sdk.detect.ui

import android.os.Parcelable

import android.os.Parcel

data class DetectionPostItem(val title: String, val desc: String, val level: Level): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(desc)
        parcel.writeString(level.name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DetectionPostItem> = object : Parcelable.Creator<DetectionPostItem> {
            // Null strings become empty and a missing level falls back to ERROR; an unknown level
            // name makes valueOf throw.
            override fun createFromParcel(parcel: Parcel): DetectionPostItem = DetectionPostItem(parcel.readString() ?: "", parcel.readString() ?: "", Level.valueOf(parcel.readString() ?: Level.ERROR.name))

            override fun newArray(size: Int): Array<DetectionPostItem?> = arrayOfNulls(size)
        }
    }
}
