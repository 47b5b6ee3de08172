package com.android.ttcjpaysdk.base.framework.event

import com.bytedance.sdk.empay.proguard.event.CounterEvent

/**
 * Posted when the cashier stops: pay pages that listen for it follow the cashier.
 */
class StopCounterEvent : CounterEvent()
