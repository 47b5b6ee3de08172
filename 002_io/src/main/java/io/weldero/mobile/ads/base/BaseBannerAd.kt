/*
 * Base for banner ads. Its static helper replaces a container's content with a shimmer placeholder
 * inflated from the small banner layout, which can be tinted and given a background.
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

abstract class BaseBannerAd(id: String, timeDelay: Long) : BaseAd(id, timeDelay) {
    private val scope = CoroutineScope(Dispatchers.Main + Job())

    companion object {
        @kotlin.jvm.JvmStatic
        fun loadShimmerLoading(
            activity: Context,
            viewLayout: ViewGroup,
            colorHex: Int,
            backgroundResId: Int
        ) {
            val shimmerLayout =
                LayoutInflater.from(activity).inflate(R.layout.shimmer_banner_small, null)
            // The layout's root must be a ShimmerFrameLayout, or this cast throws
            // ClassCastException.
            val shimmer = shimmerLayout as ShimmerFrameLayout
            // Clearing the container first means repeated calls leave one placeholder instead of a
            // stack of them.
            viewLayout.removeAllViews()
            // -1 means no tint, and the safe calls skip any view the layout does not contain.
            if (colorHex != -1) {
                val actionNative = shimmer.findViewById<Button>(R.id.ad_call_to_action)
                actionNative?.backgroundTintList = ColorStateList.valueOf(colorHex)
                val tvAds = shimmer.findViewById<TextView>(R.id.tv_ads)
                tvAds?.backgroundTintList = ColorStateList.valueOf(colorHex)
            }
            // -1 keeps the background the layout declares.
            if (backgroundResId != -1) {
                shimmer.setBackgroundResource(backgroundResId)
            }
            viewLayout.addView(shimmer)
        }
    }
}
