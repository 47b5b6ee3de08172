/*
 * Paints a bitmap resource over the whole view through a BitmapShader with LIGHTEN blending, which
 * keeps the lighter of image and underlying pixel per channel. onSizeChanged decodes the bitmap
 * and sets up paint and bounds for the new size, then posts startAnimation when the width is
 * nonzero. onDraw fills bounds as a rounded rectangle with that paint.
 */
package com.android.ttcjpaysdk.base.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.view.View

import com.alralin.empay.R

class FlashLightingView : View {

    constructor(context: Context?): super(context)

    private var paint: Paint? = Paint()
    private var cornerRadius = 0.0f
    private var bounds: RectF? = RectF()
    private var icon: Bitmap? = null
    private var shader: BitmapShader? = null
    private var animator: ValueAnimator? = null

    fun startAnimation() {
        animator?.start()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        try {
            // Decoded again on every size change. A thrown exception is swallowed and leaves icon
            // as it was.
            icon = BitmapFactory.decodeResource(context?.resources, R.drawable.cj_pay_flick_icon)
        } catch (e: Exception) {

        }
        if (icon != null) {
            // CLAMP stretches edge pixels past the bitmap's size instead of scaling it, so the
            // image sits at the top-left at its natural size.
            shader = BitmapShader(icon!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            paint?.setShader(shader)
            paint?.setXfermode(PorterDuffXfermode(PorterDuff.Mode.LIGHTEN))
            bounds?.set(0f, 0f, w.toFloat(), h.toFloat())
            if (w > 0) {
                // Posting defers the start until after the current layout pass.
                post { startAnimation() }
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        try {
            if (bounds != null && paint != null) {
                canvas?.drawRoundRect(bounds!!, cornerRadius, cornerRadius, paint!!)
            }
        } catch (e: Exception) {
        }
    }
}
