/*
 * Converts dp to pixels using the context's display metrics, falling back to the system's when no
 * context is given.
 */
package com.alralin.nounsdk.proguard.util

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

/**
 * dp 与像素换算。
 */
object DimensionUtils {

    @JvmStatic
    fun dpToPxFloat(dp: Number, context: Context?): Float {
        val metrics = (context?.resources ?: Resources.getSystem()).displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), metrics)
    }

    /**
     * Rounds half up for positive values: 1.25 dp at density 2.0 gives 2.5, plus 0.5 makes 3.0,
     * which becomes 3.
     */
    @JvmStatic
    fun dpToPx(dp: Number, context: Context?): Int = (dpToPxFloat(dp, context) + 0.5f).toInt()

    /** 按系统屏幕密度换算。 */
    @JvmStatic
    fun dpToPx(dp: Number): Int = dpToPx(dp, null)

    @JvmStatic
    fun dp2px(dp: Number, context: Context?): Int = dpToPx(dp, context)
}
