/*
 * Runs after layout, as a posted task, so the button's measured width is known, and fits the
 * button text into it.
 */
package com.bytedance.ug.sdk.luckycat.impl.signin.view

import android.util.TypedValue
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.proguard.text.TextLayoutHelper
import com.alralin.nounsdk.proguard.signin.TaskPopup

// Shrinks the button text so that it fits the laid-out width
internal class TitleSizeUpdater(private val taskPopup: TaskPopup, private val textView: TextView) : Runnable {
    override fun run() {
        val padding = UIUtils.dip2Px(textView.context, 16f)
        // Example: at 3x density, a 300px width minus the 48px padding leaves 252px.
        val maxPx = textView.width - padding

        // With no custom button text, the size set in the layout is kept.
        if (taskPopup.displayBtn.isNullOrEmpty()) return

        val adjustedSize = TextLayoutHelper.fitTextSize(
            UIUtils.sp2px(16f),
            taskPopup.displayBtn,
            maxPx.toInt(),
            UIUtils.sp2px(12f)
        )
        // The new size is applied only when it is positive; otherwise the current size stays.
        if (adjustedSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adjustedSize.toFloat())
        }
    }
}
