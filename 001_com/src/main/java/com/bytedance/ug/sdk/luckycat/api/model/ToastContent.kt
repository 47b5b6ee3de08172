/*
 * Carries one toast's content through a Parcel: an optional image URL, an image type code, a
 * title, an optional subtitle and a display time code. The companion constants name the valid
 * imageType and displayTime codes. Fields are written and read in the same fixed order.
 */
package com.bytedance.ug.sdk.luckycat.api.model

import android.os.Parcelable

import android.os.Parcel

data class ToastContent(
        val imageUrl: String?,
        val imageType: Int, // 0：图片for，用于0元起提 1：图片for Toast  2：红包领取成功（通用账号金额展示）Toast
        val title: String,
        val subtitle: String?,
        val displayTime: Int //0：展示短时间 2s  1：展示长时间 3.5s
) : Parcelable {
    /**
     * The write order must mirror the argument order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageUrl)
        parcel.writeInt(imageType)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeInt(displayTime)
    }

    override fun describeContents(): Int = 0
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ToastContent> = object : Parcelable.Creator<ToastContent> {
            // A null imageUrl or subtitle stays null. A null title becomes "" because title is
            // non-null.
            override fun createFromParcel(parcel: Parcel): ToastContent = ToastContent(parcel.readString(), parcel.readInt(), parcel.readString() ?: "", parcel.readString(), parcel.readInt())

            override fun newArray(size: Int): Array<ToastContent?> = arrayOfNulls(size)
        }
        const val TOAST_IMAGE_TYPE_0 = 0 // 图片for，用于0元起提
        const val TOAST_IMAGE_TYPE_1 = 1 // 图片for Toast
        const val TOAST_IMAGE_TYPE_2 = 2 // 红包领取成功（通用账号金额展示）Toast

        const val TOAST_DISPLAY_TIME_SHORT = 0 // 展示短时间 2s
        const val TOAST_DISPLAY_TIME_LONG = 1 // 展示长时间 3.5s
    }
}
