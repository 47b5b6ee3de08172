/*
 * Frame layout that takes every touch gesture away from its children while intercept is true.
 */
package com.alralin.nounsdk.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class InterceptFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Defaults to false, which lets touches reach the children as usual.
     */
    var intercept: Boolean = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return intercept
    }

}
