package com.alralin.nounsdk.proguard.ui

import android.content.Context
import android.content.res.Resources

/**
 * Screen width in pixels, and pixels to dp, for the banner and feed ad slots.
 */
object UIUtils {
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun px2dp(px: Int): Float = px / Resources.getSystem().displayMetrics.density
}
