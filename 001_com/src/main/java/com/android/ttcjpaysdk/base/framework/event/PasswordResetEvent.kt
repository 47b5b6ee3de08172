/*
 * Marker event carrying no data, identified only by its class.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class PasswordResetEvent : BaseEvent()
