/*
 * Marker event with no payload, recognised solely by its class.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class RetryEvent : BaseEvent()
