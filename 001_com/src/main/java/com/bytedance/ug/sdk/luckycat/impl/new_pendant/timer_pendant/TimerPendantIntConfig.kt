/*
 * Event subclass carrying two integer values, both 0 until set.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant

import com.alralin.nounsdk.proguard.event.Event

class TimerPendantIntConfig : Event() {
    var primaryValue = 0
    var secondaryValue = 0
}
