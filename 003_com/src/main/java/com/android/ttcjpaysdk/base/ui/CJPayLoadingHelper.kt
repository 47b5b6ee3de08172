/*
 * Sets up a loading indicator inside a given view, all in the constructor. A brand-promotion
 * setting picks which indeterminate drawable the progress bar shows, the old bounds are kept, and
 * a visibility toggle restarts the animation. The view also gets an empty click listener. A null
 * view or a missing progress bar turns every step into a no-op.
 */
package com.android.ttcjpaysdk.base.ui

import android.graphics.Rect
import android.view.View
import android.widget.ProgressBar
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.bytedance.sdk.empay.proguard.util.setDebouncedClickListener
import com.alralin.empay.R

class CJPayLoadingHelper(view: View?) {

    private val progressBar: ProgressBar? = view?.findViewById(R.id.cj_pay_loading_view)

    init {
        val showNewLoading = CJPaySettingsManager.getInstance().getBrandPromotion().show_new_loading
        // Bounds are captured before the swap so the new drawable keeps the old size; an empty
        // Rect is used when none exists.
        val rect: Rect = progressBar?.indeterminateDrawable?.bounds ?: Rect()
        if (showNewLoading) {
            progressBar?.indeterminateDrawable = view?.context?.resources?.getDrawable(R.drawable.cj_pay_gif_loading_animal)
        } else {
            progressBar?.indeterminateDrawable = view?.context?.resources?.getDrawable(R.drawable.cj_pay_bg_loading_circle)
        }
        progressBar?.indeterminateDrawable?.bounds = rect
        // toggle visibility so the new drawable starts animating
        progressBar?.visibility = View.INVISIBLE
        progressBar?.visibility = View.VISIBLE

        // swallow clicks on the loading view
        view?.setDebouncedClickListener({

        })
    }
}
