/*
 * Wraps a single code string, empty by default, in a counter event.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.bytedance.sdk.empay.proguard.event.CounterEvent

class CodeEvent(private val code: String = "") : CounterEvent()
