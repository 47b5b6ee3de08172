package com.android.ttcjpaysdk.base.framework.event

import com.bytedance.sdk.empay.proguard.event.CounterEvent

/**
 * Posted when the user leaves the cashier's main page with back.
 */
class CounterBackEvent : CounterEvent()
