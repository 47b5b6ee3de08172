/*
 * Event subclass carrying a single on/off switch, false until set.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant

import com.alralin.nounsdk.proguard.event.Event

class TimerPendantFlagConfig : Event() {
    var enabled = false
}
