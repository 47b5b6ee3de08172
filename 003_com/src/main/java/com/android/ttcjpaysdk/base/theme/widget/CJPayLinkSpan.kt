/*
 * Styles clickable link text in the theme manager's link color with no underline, on top of
 * ThrottledClickableSpan.
 */
package com.android.ttcjpaysdk.base.theme.widget

import android.text.TextPaint
import com.android.ttcjpaysdk.base.theme.CJPayThemeManager
import com.bytedance.sdk.empay.proguard.animation.ThrottledClickableSpan

abstract class CJPayLinkSpan : ThrottledClickableSpan() {

    /**
     * Super is not called, so only these two paint settings are applied here.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
        ds.color = CJPayThemeManager.getInstance().getLinkTextColor()
    }

}
