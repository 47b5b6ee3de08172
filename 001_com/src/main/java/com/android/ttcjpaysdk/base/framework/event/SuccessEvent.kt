/*
 * Field-less event; receiving one is the whole message.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class SuccessEvent : BaseEvent()
