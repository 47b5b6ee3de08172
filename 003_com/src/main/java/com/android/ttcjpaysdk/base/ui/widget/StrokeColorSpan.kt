/*
 * Colors the spanned text like a ForegroundColorSpan and also strokes the glyph outlines in that
 * color, strokeWidth pixels wide, so characters draw heavier.
 */
package com.android.ttcjpaysdk.base.ui.widget

import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.text.style.ForegroundColorSpan

class StrokeColorSpan(private val strokeWidth: Float = 0.5f, private val color: Int = Color.parseColor("#161823")) : ForegroundColorSpan(color) {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.style = Paint.Style.FILL_AND_STROKE
        ds.strokeWidth = strokeWidth
    }
}
