/*
 * Field-less event; subscribers react to its type alone.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class CardBindEvent: BaseEvent()
