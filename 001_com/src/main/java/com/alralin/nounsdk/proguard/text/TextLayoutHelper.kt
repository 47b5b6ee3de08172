package com.alralin.nounsdk.proguard.text

import android.graphics.Paint
import android.view.View

/**
 * Fits a one-line text into a width by shrinking its font size, and runs an action when a view is
 * shown. All sizes are in pixels.
 */
object TextLayoutHelper {

    /**
     * The largest size from [maxSize] down to [minSize] at which [text] fits into [maxWidth];
     * -1 when it does not fit even at [minSize] (callers then keep their default text).
     */
    @JvmStatic
    fun fitTextSize(maxSize: Int, text: CharSequence?, maxWidth: Int, minSize: Int): Int {
        if (text.isNullOrEmpty() || maxSize <= 0 || maxWidth <= 0) return -1
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        var size = maxSize
        while (size >= minSize && size > 0) {
            paint.textSize = size.toFloat()
            if (paint.measureText(text, 0, text.length) <= maxWidth) {
                return size
            }
            size--
        }
        return -1
    }

    @JvmStatic
    fun measure(maxSize: Int, text: CharSequence?, maxWidth: Int, minSize: Int) =
        fitTextSize(maxSize, text, maxWidth, minSize)

    @JvmStatic
    fun measureTextSize(maxSize: Int, text: CharSequence?, maxWidth: Int, minSize: Int) =
        fitTextSize(maxSize, text, maxWidth, minSize)

    @JvmStatic
    fun assignTextSize(maxSize: Int, text: CharSequence?, maxWidth: Int, minSize: Int) =
        fitTextSize(maxSize, text, maxWidth, minSize)

    @JvmStatic
    fun calculateTextSize(maxSize: Int, text: CharSequence?, maxWidth: Int, minSize: Int) =
        fitTextSize(maxSize, text, maxWidth, minSize)

    @JvmStatic
    fun calculateFitFontSize(maxSize: Int, text: CharSequence?, maxWidth: Int, minSize: Int) =
        fitTextSize(maxSize, text, maxWidth, minSize)

    /** Runs [action] once, when [view] is first attached to a window (at once if it already is). */
    @JvmStatic
    fun runOnShow(view: View, action: () -> Unit) = onAttached(view, true, action)

    @JvmStatic
    fun trackShowEventOnceOnAttachedWindow(view: View, action: () -> Unit) = onAttached(view, true, action)

    /** Runs [action] every time [view] is attached to a window (at once if it already is). */
    @JvmStatic
    fun addVisibilityDispatchAction(view: View, action: () -> Unit) = onAttached(view, false, action)

    private fun onAttached(view: View, once: Boolean, action: () -> Unit) {
        if (view.isAttachedToWindow) {
            action()
            if (once) return
        }
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (once) v.removeOnAttachStateChangeListener(this)
                action()
            }

            override fun onViewDetachedFromWindow(v: View) {
            }
        })
    }
}
