/*
 * Event wrapping a private token string that may be null.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class TokenEvent(private val token: String?) : BaseEvent()
