/*
 * Wraps a token string that cannot be null in a counter event.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.bytedance.sdk.empay.proguard.event.CounterEvent

class TokenEvent(private val token: String) : CounterEvent()
