/*
 * View that paints a bitmap over its whole area as a rounded rectangle. onSizeChanged decodes the
 * bitmap and wraps it in a shader set on the paint with a lighten blend. It then fits the bounds
 * to the new size and posts startFlashAnimation, and onDraw fills the bounds with that paint.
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
import com.alralin.nounsdk.noun_lite.R

class FlashLightingView(context: Context?) : View(context) {

    // 画笔
    private var paint: Paint? = Paint()

    // 圆角半径
    private var cornerRadius = 0f

    // 圆角矩形边界
    private var bounds: RectF? = RectF()
    private var flickBitmap: Bitmap? = null
    private var shader: BitmapShader? = null
    private var animator: ValueAnimator? = null

    fun startFlashAnimation() {
        animator?.start()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        try {
            // A decode failure is swallowed and any earlier bitmap is kept. With no bitmap, the
            // paint and bounds are left unchanged.
            flickBitmap = BitmapFactory.decodeResource(context?.resources, R.drawable.cj_pay_flick_icon)
        } catch (e: Exception) {
        }

        flickBitmap?.let {
            shader = BitmapShader(it, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) // 创建图片渲染对象
            paint?.apply {
                shader = this@FlashLightingView.shader
                // LIGHTEN keeps, for each channel, the lighter of the bitmap and what is already
                // drawn.
                xfermode = PorterDuffXfermode(PorterDuff.Mode.LIGHTEN) // 设置两张图片相交时的模式
            }
            bounds?.set(0F, 0F, w.toFloat(), h.toFloat())
            // 设置动画
            if (w > 0) {
                post {
                    startFlashAnimation()  // 在主线程中调用
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        try {
            bounds?.let { rect ->
                paint?.let { paint ->
                    canvas?.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
                }
            }
        } catch (e: Exception) {
        }
    }
}
