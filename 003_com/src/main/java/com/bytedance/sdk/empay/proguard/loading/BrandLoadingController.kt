package com.bytedance.sdk.empay.proguard.loading

import android.content.Context

/**
 * A loading look the host app brings for the pay pages. When one is registered with
 * CJPayEventManager, CJPayTextLoadingView shows the host's view instead of its own layout.
 */
interface BrandLoadingController {
    /**
     * The host's loading view showing message; anything that is not a View is not shown.
     */
    fun getLoadingView(context: Context, message: String?): Any?

    fun showLoading(loadingView: Any?)

    fun hideLoading(loadingView: Any?)
}
