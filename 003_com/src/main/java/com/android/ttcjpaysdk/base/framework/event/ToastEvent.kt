/*
 * Carries an integer showToast value, default 0, and a toast message string.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.bytedance.sdk.empay.proguard.event.CounterEvent

class ToastEvent(@JvmField var showToast: Int = 0, @JvmField var toastMsg: String = "") :
    CounterEvent()
