/*
 * Marker event with no data beyond its class.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class ConfirmEvent : BaseEvent()
