/*
 * Field-less event whose type is its entire message.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class PayCompleteEvent: BaseEvent()
