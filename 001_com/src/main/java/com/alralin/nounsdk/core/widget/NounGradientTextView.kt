/*
 * Draws text with a two-color linear gradient. The init block reads a start color, an end color
 * and a direction from XML attributes. Then onSizeChanged builds a shader across the view's new
 * width or height and sets it on the text paint. The shader is rebuilt on every size change, so
 * the gradient always stretches over the current bounds.
 */
package com.alralin.nounsdk.core.widget

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.TextView
import com.alralin.nounsdk.noun_lite.R

/**
 * 渐变色文本控件
 */
class NounGradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : TextView(context, attrs, defStyleAttr, defStyleRes) {
    private var gradientColors: IntArray? = null
    private var direction = DIRECTION_LEFT_TO_RIGHT

    companion object {
        private const val DIRECTION_LEFT_TO_RIGHT = 1
    }

    /**
     * Both colors default to white, so with no attributes the text is plain white, and the
     * direction defaults to 1. The finally block recycles the array even when reading throws.
     */
    init {
        val array =
            context.obtainStyledAttributes(attrs, R.styleable.NounGradientTextView, defStyleAttr, defStyleRes)
        try {
            val startColor =
                array.getColor(R.styleable.NounGradientTextView_noun_gradient_text_start_color, Color.parseColor("#FFFFFF"))
            val endColor =
                array.getColor(
                    R.styleable.NounGradientTextView_noun_gradient_text_end_color,
                    Color.parseColor("#FFFFFF")
                )
            gradientColors = intArrayOf(startColor, endColor)
            direction = array.getInt(R.styleable.NounGradientTextView_noun_gradient_text_direction, 1)
        } catch (ignored: Exception) {
        } finally {
            array.recycle()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (gradientColors != null) {
            val colors = gradientColors
            var x0 = 0.0f
            var y0 = 0.0f
            var x1 = 0.0f
            var y1 = 0.0f
            // Only one coordinate moves away from zero. Direction 1 goes left to right, 2 goes top
            // to bottom, 3 goes right to left and 4 goes bottom to top, and any other value falls
            // back to left to right. For example, w=200 with direction 3 gives x0=200 and x1=0.
            when (direction) {
                1 -> x1 = w.toFloat()
                2 -> y1 = h.toFloat()
                3 -> x0 = w.toFloat()
                4 -> y0 = h.toFloat()
                else -> x1 = w.toFloat()
            }
            // CLAMP repeats the end colors past the gradient line, and the null positions spread
            // the two colors evenly.
            this.paint.shader = LinearGradient(x0, y0, x1, y1, colors!!, null, Shader.TileMode.CLAMP)
        }
    }
}
