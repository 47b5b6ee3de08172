/*
 * Measuring and layout both go through one walk over the children, placeChildren, with different
 * callbacks. Measuring records the widest right edge and the total row height. Layout positions
 * each child inside the padding and its margins. Both passes must wrap rows the same way, so they
 * share the walk. Children need MarginLayoutParams, which the generateLayoutParams overrides
 * supply.
 */
package com.bytedance.ug.sdk.luckycat.impl.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/** Lays its children out left to right, starting a new row when the next one does not fit. */
class FlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Children are measured against the parent's full specs, with no width used yet. So
            // each child may be as wide as the whole row.
            if (child.visibility != GONE) measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        // The width available inside the padding. When it is zero or less, as with an unspecified
        // spec of 0, it is treated as unbounded, and all children stay on one row.
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var widest = 0
        val rowsHeight = placeChildren(if (maxWidth > 0) maxWidth else Int.MAX_VALUE) { _, _, x, _, w ->
            widest = maxOf(widest, x + w)
        }
        setMeasuredDimension(
            resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(rowsHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Layout wraps by the final width, not by the measure spec. If resolveSize shrank the
        // view, rows can break at different points than during measuring.
        placeChildren(r - l - paddingLeft - paddingRight) { child, lp, x, y, _ ->
            val left = paddingLeft + x + lp.leftMargin
            val top = paddingTop + y + lp.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
        }
    }

    /**
     * Walks the visible children in rows no wider than maxWidth, telling each its place (x, y
     * inside the padding) and its width with margins; returns the height of the rows.
     */
    private inline fun placeChildren(
        maxWidth: Int,
        place: (child: View, lp: MarginLayoutParams, x: Int, y: Int, w: Int) -> Unit
    ): Int {
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            // This cast holds because checkLayoutParams rejects any other type, which makes
            // addView convert plain params through generateLayoutParams(p).
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // The x > 0 check keeps a child wider than the row from leaving an empty row above it.
            // For example, with maxWidth 100 and widths 40, 40, 40, the third child would end at
            // 120, so it starts row two at y = first row's height.
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight
                x = 0
                rowHeight = 0
            }
            place(child, lp, x, y, w)
            x += w
            rowHeight = maxOf(rowHeight, h)
        }
        // Adds the last row's height, which is never added inside the loop.
        return y + rowHeight
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams
}
