package com.alralin.nounsdk.proguard.util

import android.content.Context
import android.content.res.Resources

/**
 * Screen sizes in pixels, and pixels to dp, for the reward video slots.
 */
object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun px2dp(px: Int): Float = px / Resources.getSystem().displayMetrics.density
}
