/*
 * Event recording where a face check came from. Each is... method compares the private from string
 * with one constant, so the empty default matches neither.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class FacePlusFromEvent(private val from: String = "") : BaseEvent() {
    companion object {
        const val FACE_PLUS_FROM_H5 = "face_plus_from_h5"
        const val FACE_PLUS_FROM_BULLET = "face_plus_from_bullet"
    }

    fun isFromH5(): Boolean {
        return FACE_PLUS_FROM_H5 == this.from
    }

    fun isFromBullet(): Boolean {
        return FACE_PLUS_FROM_BULLET == this.from
    }
}
