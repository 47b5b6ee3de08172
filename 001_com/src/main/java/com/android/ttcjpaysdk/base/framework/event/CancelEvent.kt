/*
 * Marker event without fields; its type alone carries the meaning.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class CancelEvent : BaseEvent()
