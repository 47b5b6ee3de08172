package com.android.ttcjpaysdk.base.framework.event

import com.bytedance.sdk.empay.proguard.event.CounterEvent

/**
 * Posted to ask the cashier for a fresh trade confirm.
 */
class RefreshEvent : CounterEvent()
