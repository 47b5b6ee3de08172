/*
 * Base for native ads, adding lastShowTime. Its static helper replaces a container's views with a
 * shimmer placeholder from a layout the caller chooses, which can be tinted and given a
 * background.
 */
package io.weldero.mobile.ads.base

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.facebook.shimmer.ShimmerFrameLayout
import io.weldero.mobile.ads.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class BaseNativeAd(id: String, timeDelay: Long) : BaseAd(id, timeDelay) {
    private val scope = CoroutineScope(Dispatchers.Main + Job())

    @kotlin.jvm.JvmField
    var lastShowTime: Long = -1

    companion object {
        @kotlin.jvm.JvmStatic
        fun loadShimmerNative(
            activity: Context,
            viewLayout: ViewGroup,
            layoutResId: Int,
            colorHex: Int,
            backgroundResId: Int
        ) {
            // layoutResId must name a layout whose root is a ShimmerFrameLayout, since the next
            // line casts it.
            val shimmerLayout = LayoutInflater.from(activity).inflate(layoutResId, null)
            val shimmer = shimmerLayout as ShimmerFrameLayout
            // Clearing the container first leaves exactly one placeholder, however often this
            // runs.
            viewLayout.removeAllViews()
            // -1 means no tint, and if the layout lacks the button or the label, the safe calls
            // skip it.
            if (colorHex != -1) {
                val actionNative = shimmer.findViewById<Button>(R.id.ad_call_to_action)
                actionNative?.backgroundTintList = ColorStateList.valueOf(colorHex)
                val tvAds = shimmer.findViewById<TextView>(R.id.tv_ads)
                tvAds?.backgroundTintList = ColorStateList.valueOf(colorHex)
            }
            // -1 keeps the layout's own background.
            if (backgroundResId != -1) {
                shimmer.setBackgroundResource(backgroundResId)
            }
            viewLayout.addView(shimmer)
        }
    }
}
