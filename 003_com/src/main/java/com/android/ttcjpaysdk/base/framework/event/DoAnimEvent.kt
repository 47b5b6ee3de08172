/*
 * Wraps an animation flag, false by default, in a counter event.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.bytedance.sdk.empay.proguard.event.CounterEvent

class DoAnimEvent(private val isDoAnim: Boolean = false) : CounterEvent()
