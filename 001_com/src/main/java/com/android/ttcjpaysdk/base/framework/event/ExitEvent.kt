/*
 * Event without fields; its class alone tells subscribers to act.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class ExitEvent : BaseEvent()
