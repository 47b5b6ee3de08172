/*
 * Event holding an integer toast flag, default 0, and message text.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class ToastEvent(
  @JvmField var showToast: Int = 0,
  @JvmField var toastMsg: String = ""
) : BaseEvent()
