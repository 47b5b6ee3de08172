package com.alralin.nounsdk.proguard.rolling

import com.bytedance.ug.sdk.luckycat.impl.widget.rollingtextview.CharStrategy

/** Char strategies for RollingTextView. */
object CharStrategies {

    /**
     * Always walks the char order one way, wrapping round its end: SCROLL_DOWN goes forward
     * (9 -> 0 -> 1 for a rise from 9 to 1), SCROLL_UP backward.
     */
    @JvmStatic
    fun byDirection(direction: ScrollDirection): CharStrategy = object : CharStrategy {
        override fun path(from: Char, to: Char, order: List<Char>): List<Char> {
            val fromIndex = order.indexOf(from)
            val toIndex = order.indexOf(to)
            if (fromIndex < 0 || toIndex < 0) return listOf(from, to)
            val step = if (direction == ScrollDirection.SCROLL_DOWN) 1 else -1
            val out = mutableListOf(order[fromIndex])
            var i = fromIndex
            while (i != toIndex) {
                i = (i + step + order.size) % order.size
                out.add(order[i])
            }
            return out
        }
    }
}
