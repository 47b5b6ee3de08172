/*
 * Event wrapping a private token string that cannot be null.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class TokenRefreshEvent(private val token: String) : BaseEvent()
