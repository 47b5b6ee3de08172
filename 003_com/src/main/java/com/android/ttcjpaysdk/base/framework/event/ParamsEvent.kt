/*
 * Wraps a map of string parameters in a counter event.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.bytedance.sdk.empay.proguard.event.CounterEvent

class ParamsEvent(private val params: Map<String, String>) : CounterEvent()
