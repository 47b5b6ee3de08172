/*
 * Empty event class; posting an instance is the whole signal.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class CashierOpenEvent: BaseEvent()
