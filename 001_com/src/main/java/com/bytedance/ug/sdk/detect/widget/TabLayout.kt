/*
 * Lays out text tabs in a row of equal widths and paints the selection strip itself. addTab builds
 * each tab with a click handler that reports its index to the callback. selectTab stores a
 * fractional strip position, recolours the nearest tab and invalidates, and onDraw turns that
 * position into the strip's left edge. initStrip should run after the tabs are added.
 */
package com.bytedance.ug.sdk.detect.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of text tabs with a strip under the selected one. The strip can sit between two tabs
 * while a pager scrolls (selectTab with an offset); a tap reports the tab's index.
 */
class TabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnSelectedCallBack {
        fun selected(i: Int)
    }

    private val tabs = ArrayList<TextView>()
    private val stripPaint = Paint().apply { color = Color.parseColor("#E53935") }
    private val stripHeight = 3 * resources.displayMetrics.density
    private var stripPosition = 0f
    private var callBack: OnSelectedCallBack? = null

    init {
        orientation = HORIZONTAL
        // A LinearLayout skips onDraw by default; clearing this flag lets the strip be painted.
        setWillNotDraw(false)
    }

    fun addTab(index: Int, title: String) {
        val tab = TextView(context).apply {
            text = title
            gravity = Gravity.CENTER
            val pad = (10 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            // The callback gets the index captured here, even if later inserts shift the tab's
            // actual position.
            setOnClickListener { callBack?.selected(index) }
        }
        // coerceIn clamps the index into range, so an index past the end appends: index 5 added to
        // two tabs lands third.
        tabs.add(index.coerceIn(0, tabs.size), tab)
        // Zero width with weight 1 splits the row evenly between the tabs.
        addView(tab, index.coerceIn(0, childCount), LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /** Selects the first tab once every tab has been added. */
    fun initStrip() {
        selectTab(0)
    }

    fun selectTab(position: Int) {
        selectTab(position, 0f)
    }

    fun selectTab(position: Int, positionOffset: Float) {
        // Position 1 with offset 0.4 gives 1.4, so the strip sits 40% of the way from tab 1 to tab
        // 2.
        stripPosition = position + positionOffset
        // Math.round picks the nearest tab: 1.4 colours tab 1, and 1.6 colours tab 2.
        val selected = Math.round(stripPosition)
        tabs.forEachIndexed { i, tab ->
            tab.setTextColor(if (i == selected) Color.parseColor("#E53935") else Color.DKGRAY)
        }
        invalidate()
    }

    fun setOnSelectedCallBack(callBack: OnSelectedCallBack) {
        this.callBack = callBack
    }

    /**
     * Rounds like selectTab, so during a scroll it reports the tab that is coloured.
     */
    fun getSelectedPosition(): Int = Math.round(stripPosition)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With no tabs the division would be by zero, and before layout the width is 0, so nothing
        // is drawn.
        if (tabs.isEmpty() || width == 0) {
            return
        }
        val tabWidth = width.toFloat() / tabs.size
        // With a 900-pixel row and three tabs, each tab is 300 wide, and position 1.4 puts the
        // strip from 420 to 720.
        val left = stripPosition * tabWidth
        canvas.drawRect(left, height - stripHeight, left + tabWidth, height.toFloat(), stripPaint)
    }
}
