/*
 * Draws a ring from two stroked arcs over one shared oval. The setters only store a value and ask
 * for a redraw. Clamping and the guard against a zero or negative max happen at draw time, so any
 * ints may be passed in.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The ring of the timer pendant: a faint full circle and, over it, the arc of progress out of
 * maxProgress, drawn clockwise from the top.
 */
class CircleProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * A 3dp stroke converted to pixels. Both paints use it, and half of it insets the oval.
     */
    private val stroke = 3f * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        color = Color.parseColor("#33FF274D")
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#FF274D")
    }
    private val oval = RectF()

    private var max = 100
    private var current = 0

    fun setMaxProgress(max: Int) {
        this.max = max
        invalidate()
    }

    fun setProgress(progress: Int) {
        current = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = stroke / 2
        // The oval is inset by half the stroke on every side, because a stroke is centred on its
        // path and would otherwise be cut off at the view's edges.
        oval.set(half, half, width - half, height - half)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        // A max of zero or less is skipped, which avoids dividing by zero. Progress above max is
        // clamped to a full ring. For example, max 60 and current 15 give a 90° sweep from the top
        // (-90°) round to three o'clock.
        if (max > 0 && current > 0) {
            val sweep = 360f * current.coerceAtMost(max) / max
            canvas.drawArc(oval, -90f, sweep, false, progressPaint)
        }
    }
}
