package com.android.ttcjpaysdk.base.theme.widget

import android.text.TextPaint
import com.alralin.nounsdk.proguard.theme.CJPayThemeManager
import com.alralin.nounsdk.proguard.util.BaseClickableSpan

abstract class CJPayThemeLinkSpan : BaseClickableSpan() {
    /**
     * Links take the theme's link colour and are drawn without an underline.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
        ds.color = CJPayThemeManager.instance.getLinkTextColor()
    }
}
