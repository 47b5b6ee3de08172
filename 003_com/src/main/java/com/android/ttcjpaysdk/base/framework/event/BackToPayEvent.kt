package com.android.ttcjpaysdk.base.framework.event

import com.bytedance.sdk.empay.proguard.event.CounterEvent

/**
 * Posted to bring the user back from a side page to the cashier to pay again.
 */
class BackToPayEvent : CounterEvent()
