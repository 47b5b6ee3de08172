/*
 * Field-less event posted by postInitEvents and by postPageEvents.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class DialogShowEvent : BaseEvent()
