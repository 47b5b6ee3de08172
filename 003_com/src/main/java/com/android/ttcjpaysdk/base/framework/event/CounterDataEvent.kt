package com.android.ttcjpaysdk.base.framework.event

import com.bytedance.sdk.empay.proguard.event.CounterEvent

/**
 * Posted when the cashier's checkout data changed.
 */
class CounterDataEvent : CounterEvent()
