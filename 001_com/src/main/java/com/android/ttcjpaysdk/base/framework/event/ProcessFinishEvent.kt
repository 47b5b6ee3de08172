/*
 * Marker event without fields; subscribers match it by type.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class ProcessFinishEvent : BaseEvent()
