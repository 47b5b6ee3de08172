/*
 * Wraps a source string, empty by default, in a counter event.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.bytedance.sdk.empay.proguard.event.CounterEvent

class FromEvent(private val from: String = "") : CounterEvent()
