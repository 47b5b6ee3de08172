/*
 * Event carrying activation code, amount and descriptions, plus private style and token.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class ActivateResultEvent(val code: String, val amount: String, val successDesc: String, val activateFailDesc: String, private var style: String, private var payToken: String) : BaseEvent()
