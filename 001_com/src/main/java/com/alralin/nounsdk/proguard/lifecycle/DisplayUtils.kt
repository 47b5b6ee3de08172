/*
 * Caches display metrics from a context and keeps the cached width and height ordered to match the
 * current orientation, while dp-to-px conversion reads the system display density directly rather
 * than this cache. The init block fills the cache from ContextHolder; if that context is null,
 * every field stays at -1.
 */
package com.alralin.nounsdk.proguard.lifecycle

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import com.alralin.nounsdk.proguard.reward3.ContextHolder

/**
 * 显示相关工具（配合 ContextHolder 使用）
 * 负责屏幕密度/分辨率的缓存与 dp<->px 转换，基于 ContextHolder 提供的上下文
 *
 * 字段初始值全为 -1：
 * - density        -> 屏幕密度
 * - densityDpi     -> DPI
 * - scaledDensity  -> 缩放密度
 * - screenWidth    -> 屏幕宽度(px)
 * - screenHeight   -> 屏幕高度(px)
 * - cachedWidth / cachedHeight -> 未使用
 */
object DisplayUtils {

    private var density: Float = -1f
    private var densityDpi: Int = -1
    private var scaledDensity: Float = -1f
    private var screenWidth: Int = -1
    private var screenHeight: Int = -1
    private var cachedWidth: Int = -1
    private var cachedHeight: Int = -1

    init {
        refreshMetrics(ContextHolder.context)
    }

    /**
     * 是否需要刷新显示数据：任一字段仍为 -1（初始标记）即需刷新
     */
    private fun needsMetricsRefresh(): Boolean {
        // A field still at -1 means the metrics were never read, so all five are read again
        // together.
        return density < 0f || densityDpi < 0 || scaledDensity < 0f
            || screenWidth < 0 || screenHeight < 0
    }

    /**
     * 缓存屏幕显示指标，并按当前屏幕方向校正宽高
     */
    private fun refreshMetrics(context: Context?) {
        // 优先用传入的 context，其次回退 ContextHolder
        val ctx = context ?: ContextHolder.context ?: return
        if (needsMetricsRefresh()) {
            val displayMetrics = ctx.resources.displayMetrics
            density = displayMetrics.density
            densityDpi = displayMetrics.densityDpi
            scaledDensity = displayMetrics.scaledDensity
            screenWidth = displayMetrics.widthPixels
            screenHeight = displayMetrics.heightPixels
        }
        // The orientation check also runs when the metrics were already cached, so width and
        // height are reordered for the configuration read here.
        val config = ctx.resources?.configuration
        if (config == null) return
        // 竖屏时保证宽 <= 高；其它方向保证宽 >= 高
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Example: portrait with 2400x1080 stored becomes 1080x2400.
            if (screenWidth > screenHeight) {
                val tmp = screenWidth
                screenWidth = screenHeight
                screenHeight = tmp
            }
        } else {
            if (screenWidth < screenHeight) {
                val tmp = screenWidth
                screenWidth = screenHeight
                screenHeight = tmp
            }
        }
    }

    /**
     * dp 转 px
     */
    fun dpToPx(dp: Float): Int {
        return dpToPxStatic(dp)
    }

    @JvmStatic
    fun dpToPxStatic(dp: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, so 28 px.
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }
}
