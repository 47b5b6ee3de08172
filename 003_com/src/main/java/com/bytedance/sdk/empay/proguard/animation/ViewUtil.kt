package com.bytedance.sdk.empay.proguard.animation

import android.graphics.Typeface
import android.view.Gravity
import android.widget.TextView

/**
 * Text styling shared by the pay dialogs and titles.
 */
object ViewUtil {
    /** A page title: one centred line, ellipsized at the end. */
    @JvmStatic
    fun centerTitle(textView: TextView?) {
        textView ?: return
        textView.gravity = Gravity.CENTER
        textView.setSingleLine(true)
        textView.ellipsize = android.text.TextUtils.TruncateAt.END
    }

    /** Buttons and dialog titles are drawn bold. */
    @JvmStatic
    fun applyFont(textView: TextView?) {
        textView ?: return
        textView.setTypeface(textView.typeface, Typeface.BOLD)
    }
}
