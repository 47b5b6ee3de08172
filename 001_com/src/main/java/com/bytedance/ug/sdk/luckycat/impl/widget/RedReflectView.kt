/*
 * Paints a moving highlight. Each frame rebuilds the rounded clip and a diagonal gradient whose
 * centre follows progress. Progress is clamped to 0..1, and both ends draw nothing, so an idle
 * view is blank.
 */
package com.bytedance.ug.sdk.luckycat.impl.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/**
 * The light that sweeps across a red packet or pendant: a slanted bright band whose place goes
 * from the left edge (progress 0) to past the right edge (progress 1), clipped to rounded corners.
 */
class RedReflectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clip = Path()
    private val rect = RectF()
    private var radius = 0f
    private var progress = 0f

    fun setRoundRadius(radius: Float) {
        this.radius = radius
        invalidate()
    }

    fun setProgres(progress: Float) {
        this.progress = progress.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // At progress exactly 0 or 1 the band would be off the view, so nothing is drawn. Setting
        // 0 or 1 therefore hides the light.
        if (width == 0 || height == 0 || progress <= 0f || progress >= 1f) {
            return
        }
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        clip.reset()
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clip)
        val band = width * 0.4f
        // The band centre moves from one band-width left of the view to one band-width past its
        // right edge. For example, width 100 gives band 40, and progress 0.5 gives x = -40 + 180 ×
        // 0.5 = 50, the middle.
        val x = -band + (width + 2 * band) * progress
        // The gradient runs from the top-left to the bottom-right of the band, which slants it.
        // CLAMP extends the transparent ends, so the full-rect draw below lights only the band.
        paint.shader = LinearGradient(
            x - band / 2, 0f, x + band / 2, height.toFloat(),
            intArrayOf(Color.TRANSPARENT, Color.argb(110, 255, 255, 255), Color.TRANSPARENT),
            null, Shader.TileMode.CLAMP
        )
        canvas.drawRect(rect, paint)
        canvas.restore()
    }
}
