/*
 * Abstract clickable span. Each redraw removes the underline and paints the link in the theme
 * manager's current link color, while subclasses supply the click.
 */
package com.android.ttcjpaysdk.base.theme.widget

import android.text.TextPaint
import com.android.ttcjpaysdk.base.theme.CJPayThemeManager
import com.bytedance.sdk.empay.proguard.animation.ThrottledClickableSpan as BaseClickableSpan

abstract class CJPayThemeLinkSpan : BaseClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
        ds.color = CJPayThemeManager.getInstance().getLinkTextColor()
    }
}
