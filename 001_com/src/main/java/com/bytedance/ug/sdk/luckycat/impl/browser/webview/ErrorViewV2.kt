/*
 * Gives the default cover other colours for background, text and retry label; its layout, states
 * and retry handling are all inherited from ErrorView.
 */
package com.bytedance.ug.sdk.luckycat.impl.browser.webview

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.TextView

/** The dark cover, chosen by error_view_style=v2 in the page URL. */
class ErrorViewV2(context: Context) : ErrorView(context) {
    override fun applyStyle(background: View, text: TextView, button: Button) {
        background.setBackgroundColor(Color.parseColor("#161823"))
        text.setTextColor(Color.WHITE)
        button.setTextColor(Color.parseColor("#FE2C55"))
    }
}
