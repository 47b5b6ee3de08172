/*
 * Event class with no members; its type is the signal.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class ResetEvent : BaseEvent()
