/*
 * Field-less event that ActivityStackManager.postInitEvents posts first.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class DialogDismissEvent : BaseEvent()
