/*
 * Converts dp values to pixels from a context's screen density and finds the Activity behind a
 * wrapped context; a null context gives 0.
 */
package com.bytedance.sdk.empay.proguard.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

fun Float.dpToPx(context: Context?): Int {
    val density = context?.resources?.displayMetrics?.density ?: return 0
    // Adding 0.5 before truncating rounds to nearest: 10dp at density 2.75 is 27.5 + 0.5 = 28.0,
    // so 28 px.
    return (this * density + 0.5f).toInt()
}

fun Float.dpToPxFloat(context: Context?): Float {
    val density = context?.resources?.displayMetrics?.density ?: return 0f
    return (this * density + 0.5f)
}

@JvmName("dpToPxFloatOf")
fun dpToPxFloat(dp: Float, context: Context?): Float = dp.dpToPxFloat(context)

fun dpToPx(dp: Int, context: Context?): Int = dp.toFloat().dpToPx(context)

@JvmName("dpToPxOf")
fun dpToPx(dp: Float, context: Context?): Int = dp.dpToPx(context)

/**
 * Walks baseContext links until an Activity appears.
 */
fun Context.getActivity(): Activity? {

    if (this is Activity) {
        return this
    }

    var contextTemp: Context = this
    // 循环解包ContextWrapper，直到找到Activity或无法继续解包
    while (contextTemp is ContextWrapper) {
        if (contextTemp is Activity) {
            return contextTemp
        }
        // Each wrapper is peeled once; reaching a context that is not a ContextWrapper ends the
        // walk with null.
        contextTemp = contextTemp.baseContext
    }
    // 无法找到
    return null
}
