/*
 * Event holding one private doAnim flag, false unless given true.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class AnimationEvent(private val doAnim: Boolean = false) : BaseEvent()
