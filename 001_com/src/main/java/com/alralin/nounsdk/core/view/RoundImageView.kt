/*
 * Clips each draw of the image to the largest circle centred in the view, reusing one Path that is
 * rebuilt per frame, and restores the canvas afterwards.
 */
package com.alralin.nounsdk.core.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An ImageView drawn inside a circle (avatars and app icons).
 */
class RoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    private val clipPath = Path()

    override fun onDraw(canvas: Canvas) {
        // A 200x120 view gives radius 60 centred at (100, 60), so the image is cut to a circle 120
        // wide.
        val radius = Math.min(width, height) / 2f
        clipPath.reset()
        clipPath.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW)
        val save = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
