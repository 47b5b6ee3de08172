/*
 * Empty event type; an instance carries no values, only its kind.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class PayCancelEvent: BaseEvent()
