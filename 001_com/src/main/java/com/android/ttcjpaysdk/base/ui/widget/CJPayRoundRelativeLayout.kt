/*
 * RelativeLayout that clips its drawing to a rounded rectangle, with the rounded corners set by a
 * mode string and a corner radius. draw saves the canvas and lets updateClipPath rebuild the path
 * when the size or radius has changed. It then clips, draws the children and restores the canvas.
 * Only the none mode skips clipping; a null or unknown mode still goes through the clip step.
 */
package com.android.ttcjpaysdk.base.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.widget.RelativeLayout

class CJPayRoundRelativeLayout(context: Context) : RelativeLayout(context) {
    private var cornerRadius: Int = 0
    private var roundMode: String? = null
    private var clipPath: Path? = null
    private var lastWidth = 0
    private var lastHeight = 0
    private var lastCornerRadius = 0

    /**
     * mode is the string compared with roundMode in draw and updateClipPath; description is only a
     * label.
     */
    enum class CornerMode(val mode: String, private val description: String) {
        MODE_NONE("none", "无圆角"),
        MODE_ALL("all", "四个圆角"),
        MODE_LEFT("left", "左边两个圆角"),
        MODE_TOP("top", "上面两个圆角"),
        MODE_RIGHT("right", "右边两个圆角"),
        MODE_BOTTOM("bottom", "下面两个圆角")
    }

    private fun setRoundMode(roundMode: String?) {
        // A null or empty mode returns early and keeps the previous mode.
        roundMode ?: return
        this@CJPayRoundRelativeLayout.roundMode = roundMode.ifEmpty { null } ?: return
    }

    private fun setCornerRadius(radius: Int) {
        // Negative radii are ignored, so the old radius stays.
        if (radius < 0) return
        cornerRadius = radius
    }

    private fun updateClipPath() {
        // Rebuilds only when width, height or radius differ from the last build. For example, a
        // first draw at 200x100 builds the path, and later draws at 200x100 skip; a 0x0 view with
        // radius 0 also skips, because the cached values start at 0.
        if (width == lastWidth && height == lastHeight && lastCornerRadius == cornerRadius) {
            return
        }
        lastWidth = width
        lastHeight = height
        lastCornerRadius = cornerRadius

        clipPath?.reset()
        val rectF = RectF(0f, 0f, lastWidth.toFloat(), lastHeight.toFloat())
        val direction = Path.Direction.CW
        val radiusF = cornerRadius.toFloat()
        when (roundMode) {
            CornerMode.MODE_ALL.mode -> {
                clipPath?.addRoundRect(rectF, radiusF, radiusF, direction)
            }
            CornerMode.MODE_LEFT.mode -> {
                // The radii array holds x,y pairs for top-left, top-right, bottom-right and
                // bottom-left, so this rounds only the two left corners.
                clipPath?.addRoundRect(rectF, floatArrayOf(
                    radiusF, radiusF,
                    0f, 0f,
                    0f, 0f,
                    radiusF, radiusF
                ), direction)
            }
            CornerMode.MODE_TOP.mode -> {
                clipPath?.addRoundRect(rectF, floatArrayOf(
                    radiusF, radiusF,
                    radiusF, radiusF,
                    0f, 0f,
                    0f, 0f
                ), direction)
            }
            CornerMode.MODE_RIGHT.mode -> {
                clipPath?.addRoundRect(rectF, floatArrayOf(
                    0f, 0f,
                    radiusF, radiusF,
                    radiusF, radiusF,
                    0f, 0f
                ), direction)
            }
            CornerMode.MODE_BOTTOM.mode -> {
                clipPath?.addRoundRect(rectF, floatArrayOf(
                    0f, 0f,
                    0f, 0f,
                    radiusF, radiusF,
                    radiusF, radiusF
                ), direction)
            }
        }
    }

    override fun draw(canvas: Canvas) {
        if (roundMode == CornerMode.MODE_NONE.mode) {
            super.draw(canvas) // 调用父类的绘制方法进行绘制
            return
        }
        // Saving first lets restoreToCount remove the clip, so the clip affects only this view's
        // drawing.
        val saveCount = canvas.save() // 保存当前画布状态
        updateClipPath()
        clipPath?.let {
            canvas.clipPath(it) // 使用裁剪路径
        }
        super.draw(canvas) // 调用父类的绘制方法进行绘制
        canvas.restoreToCount(saveCount) // 恢复画布状态到保存的状态
    }
}
