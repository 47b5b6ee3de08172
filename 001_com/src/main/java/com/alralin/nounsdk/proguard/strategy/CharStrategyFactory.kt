package com.alralin.nounsdk.proguard.strategy

import com.bytedance.ug.sdk.luckycat.impl.widget.rollingtextview.CharStrategy

/** Char strategies for the red-packet amount. */
object CharStrategyFactory {

    /**
     * Rolls through every char of the order from the first to the target, [rounds] times over
     * (1.0 is one pass), so each digit spins through the whole order before it stops.
     */
    @JvmStatic
    fun create(rounds: Double): CharStrategy = object : CharStrategy {
        override fun path(from: Char, to: Char, order: List<Char>): List<Char> {
            val toIndex = order.indexOf(to)
            if (order.isEmpty() || toIndex < 0) return listOf(from, to)
            val out = mutableListOf(from)
            val passes = Math.max(0, Math.round(rounds).toInt() - 1)
            repeat(passes) { out.addAll(order) }
            out.addAll(order.subList(0, toIndex + 1))
            return out
        }
    }
}
