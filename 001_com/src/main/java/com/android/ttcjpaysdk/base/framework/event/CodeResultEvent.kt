/*
 * Event wrapping a private result code string, empty by default.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class CodeResultEvent(private val code: String = "") : BaseEvent()
