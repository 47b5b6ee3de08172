/*
 * Both load overloads send work to one BitmapLoader. The one instance is created with the
 * companion, so every caller shares it. A null bitmap always goes to the failure method with null,
 * so a success call always carries a bitmap. Kotlin picks the overload from the callback's
 * declared type.
 */
package com.bytedance.sdk.empay.proguard.image

import android.graphics.Bitmap

/**
 * Loads a pay icon by URL through BitmapLoader: a decoded bitmap goes to onSuccess, a failed or
 * undecodable load to onFailure.
 */
class CJPayImageLoader private constructor() {
    private val loader = BitmapLoader()

    interface BitmapCallback {
        fun onSuccess(bitmap: Bitmap?)

        fun onFailure(bitmap: Bitmap?)
    }

    fun load(url: String?, callback: BitmapCallback?) {
        loader.load(url, object : BitmapLoader.BitmapCallback {
            override fun onBitmapLoaded(bitmap: Bitmap?) {
                // For example, a URL that fails to decode arrives here as null and calls
                // onFailure(null).
                if (bitmap == null) callback?.onFailure(null) else callback?.onSuccess(bitmap)
            }
        })
    }

    fun load(url: String?, callback: com.bytedance.sdk.empay.proguard.image.BitmapCallback?) {
        loader.load(url, object : BitmapLoader.BitmapCallback {
            override fun onBitmapLoaded(bitmap: Bitmap?) {
                if (bitmap == null) callback?.onBitmapFailed(null) else callback?.onBitmapLoaded(bitmap)
            }
        })
    }

    companion object {
        private val INSTANCE = CJPayImageLoader()

        @JvmStatic
        fun getInstance(): CJPayImageLoader = INSTANCE
    }
}
