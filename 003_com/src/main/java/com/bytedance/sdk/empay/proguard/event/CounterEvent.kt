package com.bytedance.sdk.empay.proguard.event

/**
 * Base of the cashier's events. EventBus delivers an event to the listeners registered for its
 * exact class.
 */
open class CounterEvent
