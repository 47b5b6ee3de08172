/*
 * Event wrapping a private code string, empty when none is given.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class CodeEvent(private val code: String = "") : BaseEvent()
