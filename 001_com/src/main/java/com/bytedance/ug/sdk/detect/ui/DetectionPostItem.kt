package com.bytedance.ug.sdk.detect.ui

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class DetectionPostItem(val title: String, val desc: String, val level: Level): Parcelable
