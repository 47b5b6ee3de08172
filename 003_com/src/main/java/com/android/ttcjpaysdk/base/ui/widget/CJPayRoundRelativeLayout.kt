/*
 * Clips everything the layout draws, background and children alike, to a rectangle whose corners
 * are rounded by cornerRadius pixels, with the roundMode string choosing which corners. draw()
 * saves the canvas and has updatePath rebuild the cached roundPath only when width, height or
 * radius differ from the recorded last values. It then clips to that path, draws and restores.
 * Mode "none" skips all of this.
 */
package com.android.ttcjpaysdk.base.ui.widget

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.widget.RelativeLayout
import android.content.Context

class CJPayRoundRelativeLayout(context: Context) : RelativeLayout(context) {

    // 圆角弧度, 单位px
    private var cornerRadius = 0

    /**
     * Holds a RoundMode.mode string rather than the enum, so every check compares strings; the
     * default is "none".
     */
    private var roundMode: String? = RoundMode.MODE_NONE.mode

    private var roundPath: Path? = Path()
    /**
     * Together with lastHeight and lastRadius, records the size and radius that roundPath was last
     * built for; all three start at 0.
     */
    private var lastWidth = 0
    private var lastHeight = 0
    private var lastRadius = 0

    enum class RoundMode(val mode:String, private val description: String){
        MODE_NONE("none", "无圆角"),
        MODE_ALL("all", "四个圆角"),
        MODE_LEFT("left", "左边两个圆角"),
        MODE_TOP("top", "上面两个圆角"),
        MODE_RIGHT("right", "右边两个圆角"),
        MODE_BOTTOM("bottom", "下面两个圆角"),
    }

    /**
     * Null or empty input keeps the current mode; any other string is stored without checking it.
     */
    private fun setRoundMode(roundMode: String?) {
        if (!roundMode.isNullOrEmpty()) {
            this.roundMode = roundMode
        }
    }

    /**
     * Negative radii are ignored; 0 is accepted.
     */
    private fun setCornerRadius(radius: Int) {
        if (radius >= 0) {
            this.cornerRadius = radius
        }
    }

    private fun updatePath() {
        // Returning early when nothing has changed keeps the path from being rebuilt on every
        // frame.
        if (width == lastWidth
            && height == lastHeight
            && lastRadius == cornerRadius
        ) {
            return;
        }
        lastWidth = width
        lastHeight = height
        lastRadius = cornerRadius

        roundPath?.reset()

        // 画圆角矩形
        val rectF = RectF(0f, 0f, lastWidth.toFloat(), lastHeight.toFloat())
        val cornerRadiusFloat = cornerRadius.toFloat()
        val direction = Path.Direction.CW
        // Each radii array holds an x,y pair per corner, clockwise from top-left. For example,
        // radius 16 in mode top gives 16,16,16,16,0,0,0,0, so only the upper corners curve.
        when (roundMode) {
            RoundMode.MODE_ALL.mode -> {
                roundPath?.addRoundRect(
                    rectF, cornerRadiusFloat, cornerRadiusFloat, direction
                )
            }
            RoundMode.MODE_LEFT.mode -> {
                roundPath?.addRoundRect(
                    rectF, floatArrayOf(
                        cornerRadiusFloat, cornerRadiusFloat, // 左上
                        0f, 0f, // 右上
                        0f, 0f, // 右下
                        cornerRadiusFloat, cornerRadiusFloat, // 左下
                    ), direction
                )
            }
            RoundMode.MODE_TOP.mode -> {
                roundPath?.addRoundRect(
                    rectF, floatArrayOf(
                        cornerRadiusFloat, cornerRadiusFloat, // 左上
                        cornerRadiusFloat, cornerRadiusFloat, // 右上
                        0f, 0f, // 右下
                        0f, 0f, // 左下
                    ), direction
                )
            }
            RoundMode.MODE_RIGHT.mode -> {
                roundPath?.addRoundRect(
                    rectF, floatArrayOf(
                        0f, 0f, // 左上
                        cornerRadiusFloat, cornerRadiusFloat, // 右上
                        cornerRadiusFloat, cornerRadiusFloat, // 右下
                        0f, 0f, // 左下
                    ), direction
                )
            }
            RoundMode.MODE_BOTTOM.mode -> {
                roundPath?.addRoundRect(
                    rectF, floatArrayOf(
                        0f, 0f, // 左上
                        0f, 0f, // 右上
                        cornerRadiusFloat, cornerRadiusFloat, // 右下
                        cornerRadiusFloat, cornerRadiusFloat, // 左下
                    ), direction
                )
            }
        }
    }

    /**
     * Overriding draw rather than dispatchDraw clips the background and foreground too, not just
     * the children.
     */
    override fun draw(canvas: Canvas) {
        if (roundMode == RoundMode.MODE_NONE.mode) {
            super.draw(canvas)
            return
        }
        // Saving first lets restoreToCount remove the clip afterwards, so the clip does not affect
        // later drawing on this canvas.
        val checkPoint = canvas.save()
        updatePath()

        roundPath?.let { canvas.clipPath(it) }
        super.draw(canvas)
        canvas.restoreToCount(checkPoint)
    }

}
