package com.bytedance.ug.sdk.detect

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * It is Parcelable, so it can be passed in an Intent or Bundle.
 */
@Parcelize
data class RuntimeInfo(val msg: String): Parcelable
