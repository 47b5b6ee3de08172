package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

/**
 * from defaults to an empty string and never changes after construction.
 */
class SourceEvent(private val from: String = "") : BaseEvent()
