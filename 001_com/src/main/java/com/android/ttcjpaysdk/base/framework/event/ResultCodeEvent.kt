/*
 * Event exposing an integer value, zero by default, settable inside only.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class ResultCodeEvent : BaseEvent() {
    var value: Int = 0
        private set
}
