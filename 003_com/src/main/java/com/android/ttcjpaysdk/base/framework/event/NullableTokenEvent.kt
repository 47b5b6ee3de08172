/*
 * Wraps a token that may be null in a counter event.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.bytedance.sdk.empay.proguard.event.CounterEvent

class NullableTokenEvent(private val token: String?) : CounterEvent()
