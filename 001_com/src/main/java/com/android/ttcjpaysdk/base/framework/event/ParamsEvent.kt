/*
 * Event wrapping a private map of string keys to string values.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class ParamsEvent(private val params: Map<String, String>) : BaseEvent()
