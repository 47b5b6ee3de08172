/*
 * Swaps the indeterminate drawable of the view's loading ProgressBar for one of two drawables,
 * picked by the show_new_loading setting, then makes the bar visible. A null view or a missing bar
 * turns every step into a no-op.
 */
package com.android.ttcjpaysdk.base.ui

import android.graphics.Rect
import android.view.View
import android.widget.ProgressBar
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.view.ViewClickUtils

class CJPayLoadingHelper(view: View?) {
    private val loadingView = view?.findViewById<ProgressBar>(R.id.cj_pay_loading_view)

    init {
        val config: CJPaySettingsManager = CJPaySettingsManager.getInstance()
        val isNewLoading = config.getLoadingSettings().show_new_loading

        // Keeps the old drawable's bounds so the new one draws at the same size. With no old
        // drawable, an empty Rect is used.
        val rect = loadingView?.indeterminateDrawable?.bounds ?: Rect()
        loadingView?.indeterminateDrawable =
            if (isNewLoading)
                view?.context?.resources?.getDrawable(R.drawable.cj_pay_gif_loading_animal)
            else
                view?.context?.resources?.getDrawable(R.drawable.cj_pay_bg_loading_circle)
        loadingView?.indeterminateDrawable?.bounds = rect
        loadingView?.visibility = View.INVISIBLE
        loadingView?.visibility = View.VISIBLE
        view?.let {
            ViewClickUtils.setClickListener(it) {
            }
        }
    }
}
