package com.alralin.nounsdk.proguard.screen

import android.content.Context
import android.content.res.Resources

/**
 * Screen sizes for the ad loaders: the screen width in pixels, and the width an ad is asked for,
 * in dp.
 */
object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** The ad's accepted width in dp for a root view [widthPx] pixels wide. */
    @JvmStatic
    fun getRootAdWidth(widthPx: Int): Float = widthPx / Resources.getSystem().displayMetrics.density
}
