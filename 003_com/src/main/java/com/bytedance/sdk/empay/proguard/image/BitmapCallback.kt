package com.bytedance.sdk.empay.proguard.image

import android.graphics.Bitmap

/**
 * The end of an icon load: the bitmap, or the failure (with no bitmap).
 */
interface BitmapCallback {
    fun onBitmapLoaded(bitmap: Bitmap?)

    fun onBitmapFailed(bitmap: Bitmap?)
}
