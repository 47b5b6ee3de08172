/*
 * Shows a branded loading dialog built from one inflated layout that has two faces: a logo panel
 * with three dots lit in turn by a repeating animator, and a text loading view. The constructor
 * inflates the layout, builds the dialog and positions its window once. After that, showDialog or
 * showLoadingView display it, setMessage sets the caption, and dismiss stops the animator and the
 * loading view before closing. The context is held weakly, and showDialog and dismiss touch the
 * dialog only while that context is an Activity that is not finishing. If the context is null at
 * construction, the dialog and views stay null and later calls show nothing.
 */
package com.android.ttcjpaysdk.base.ui.widget

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils
import com.bytedance.sdk.empay.proguard.dialog.CommonDialog
import com.bytedance.sdk.empay.proguard.util.dpToPx
import com.alralin.empay.R
import java.lang.ref.WeakReference

internal class BrandLoadingController(context: Context?) {
    private var dialog: CommonDialog? = null
    /**
     * Each use re-reads the reference, so any use can get null once the context is gone.
     */
    private val contextRef: WeakReference<Context?> = WeakReference(context)
    /**
     * Filled in layout order; the animator's value is used as an index here, so the list must hold
     * exactly three dots.
     */
    private val dots: MutableList<ImageView> = ArrayList()
    private var animator: ValueAnimator? = null
    private var messageText: TextView? = null
    private var loadingContainer: LinearLayout? = null
    private var loadingView: CJPayTextLoadingView? = null
    private var logoView: ImageView? = null
    private var dotsContainer: FrameLayout? = null
    private var infoText: TextView? = null

    init {
        val hostContext = contextRef.get()
        if (hostContext != null) {
            val contentView = LayoutInflater.from(hostContext)
                .inflate(R.layout.cj_pay_dy_brand_loading_view_layout, null)
            dots.add(contentView.findViewById(R.id.dy_brand_loading_dot_iv1))
            dots.add(contentView.findViewById(R.id.dy_brand_loading_dot_iv2))
            dots.add(contentView.findViewById(R.id.dy_brand_loading_dot_iv3))
            messageText = contentView.findViewById<TextView>(R.id.dy_brand_loading_message)
            loadingContainer = contentView.findViewById(R.id.cj_pay_douyin_brand_loading)
            loadingView = contentView.findViewById(R.id.cj_pay_loading_view)
            logoView = contentView.findViewById(R.id.dy_brand_loading_iv_logo)
            dotsContainer = contentView.findViewById(R.id.dy_brand_loading_dots)
            infoText = contentView.findViewById(R.id.dy_brand_loading_info)
            dialog = CommonDialog.Builder(
                hostContext,
                R.style.CJ_Pay_Dialog_Dy_Without_Bg,
                false
            ).setContentView(contentView).build()
            val window = dialog?.window
            if (window != null) {
                val params = window.attributes
                if (params != null) {
                    val screenHeight = ScreenUtils.getScreenHeight(hostContext)
                    val statusBarHeight = ScreenUtils.getStatusBarHeight(hostContext)
                    // Vertically center the loading content (122dp tall) below the status bar
                    val midY = (screenHeight - dpToPx(
                            122f,
                            hostContext
                    ) - statusBarHeight) / 2
                    // Example: a 2000px screen, an 80px status bar and 122dp at density 3 (366px)
                    // give (2000 - 366 - 80) / 2 = 777, so the window's top sits at y = 777. If
                    // the result is not positive, the window keeps its default placement.
                    if (midY > 0) {
                        params.y = midY
                        params.gravity = Gravity.TOP
                    }
                }
            }
            // Zero clears the window animation style, so the dialog appears and disappears without
            // a transition.
            dialog?.window?.setWindowAnimations(0)
        }
    }

    fun showDialog(): Boolean {
        if (contextRef.get() is Activity && !(contextRef.get() as Activity).isFinishing) {
            // The `!!` holds because dialog was just checked non-null. An already showing dialog
            // returns false, so a second call does not start a second animator.
            return if (dialog != null && !isShowing()!!) {
                dialog?.show()
                loadingContainer?.visibility = View.VISIBLE
                loadingView?.visibility = View.GONE
                startDotAnimation()
                true
            } else {
                false
            }
        } else {
            return false
        }
    }

    /**
     * Unlike showDialog, this has no Activity or already-showing check; it shows the dialog
     * whenever it exists and swaps to the text loading view.
     */
    fun showLoadingView() {
        dialog?.show()
        loadingContainer?.visibility = View.GONE
        loadingView?.visibility = View.VISIBLE
        loadingView?.show()
    }

    fun dismiss() {
        // The animator and loading view are stopped even when the Activity is finishing; only the
        // dismiss is guarded, and an exception from it is printed.
        animator?.end()
        loadingView?.hide()
        if (contextRef.get() is Activity && !(contextRef.get() as Activity).isFinishing) {
            try {
                dialog?.dismiss()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    fun setMessage(message: String?) {
        messageText?.text = if (message.isNullOrEmpty()) {
            contextRef.get()?.resources?.getString(
                R.string.cj_pay_dy_pay
            )
        } else {
            message
        }
    }

    fun isShowing(): Boolean? {
        return dialog?.isShowing
    }

    private fun startDotAnimation() {
        // With linear timing and integer truncation, values 0, 1 and 2 each last about 250ms, and
        // 3 appears only at the end of a cycle.
        animator = ValueAnimator.ofInt(0, 3)
        animator?.duration = 750
        animator?.repeatCount = ValueAnimator.INFINITE
        animator?.interpolator = LinearInterpolator()
        animator?.addUpdateListener { animation ->
            dots.forEach {
                // API 16 and up use setBackground; older versions use setBackgroundDrawable with
                // the same drawables.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    it.background =
                        contextRef.get()?.resources?.getDrawable(R.drawable.cj_pay_dy_brand_loading_dot)
                    // This range check keeps the value 3 from indexing past the three-element
                    // list, so at 3 no dot is white.
                    if (0 <= animation.animatedValue as Int && 2 >= animation.animatedValue as Int) {
                        dots[animation.animatedValue as Int].background =
                            contextRef.get()?.resources?.getDrawable(R.drawable.cj_pay_dy_brand_loading_dot_white)
                    }
                } else {
                    it.setBackgroundDrawable(
                        contextRef.get()?.resources?.getDrawable(
                            R.drawable.cj_pay_dy_brand_loading_dot
                        )
                    )
                    if (0 <= animation.animatedValue as Int && 2 >= animation.animatedValue as Int) {
                        dots[animation.animatedValue as Int].setBackgroundDrawable(
                            contextRef.get()?.resources?.getDrawable(
                                R.drawable.cj_pay_dy_brand_loading_dot_white
                            )
                        )
                    }
                }
            }
        }
        animator?.start()
    }
}
