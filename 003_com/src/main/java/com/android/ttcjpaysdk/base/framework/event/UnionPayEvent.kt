package com.android.ttcjpaysdk.base.framework.event

import com.bytedance.sdk.empay.proguard.event.CounterEvent

/**
 * Posted when the union pay channel turns out to be available or not.
 */
class UnionPayEvent(val isAvailable: Boolean) : CounterEvent()
