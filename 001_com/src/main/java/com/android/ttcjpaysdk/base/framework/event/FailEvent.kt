/*
 * Marker event with no fields; only its type matters.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class FailEvent : BaseEvent()
