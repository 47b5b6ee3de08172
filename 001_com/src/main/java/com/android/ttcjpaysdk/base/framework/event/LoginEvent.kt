/*
 * Field-less event class; subscribers match on its type.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class LoginEvent: BaseEvent()
