package com.bytedance.sdk.empay.proguard.image

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

/**
 * Where the pay screens get their icon loader; load(context, url, view) shows the icon in the
 * view once it is loaded.
 */
class CJPayImageLoaderHolder private constructor() {

    fun load(context: Context?, url: String?, view: ImageView?) {
        view?.tag = url
        CJPayImageLoader.getInstance().load(url, object : BitmapCallback {
            override fun onBitmapLoaded(bitmap: Bitmap?) {
                // A view bound to another URL since keeps its new icon.
                if (view != null && view.tag == url) {
                    view.setImageBitmap(bitmap)
                }
            }

            override fun onBitmapFailed(bitmap: Bitmap?) {
            }
        })
    }

    companion object {
        private val INSTANCE = CJPayImageLoaderHolder()

        @JvmStatic
        fun getInstance(): CJPayImageLoaderHolder = INSTANCE

        @JvmStatic
        fun getImageLoader(): CJPayImageLoader = CJPayImageLoader.getInstance()
    }
}
