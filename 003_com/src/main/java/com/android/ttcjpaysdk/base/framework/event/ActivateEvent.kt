/*
 * Carries an activation outcome as a counter event, with code, amount, success text and failure
 * text readable by any class but set only through the constructor.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.bytedance.sdk.empay.proguard.event.CounterEvent

class ActivateEvent(code: String, amount: String, successDesc: String, activateFailDesc: String, private var style: String, private var payToken: String) : CounterEvent() {

    var code: String = code
        private set

    var amount: String = amount
        private set

    var successDesc: String = successDesc
        private set

    var activateFailDesc: String = activateFailDesc
        private set
}
