/*
 * Records where a face check came from as a counter event. Each check compares one constant with
 * from, so an empty or unknown value makes both checks false.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.bytedance.sdk.empay.proguard.event.CounterEvent

class FaceFromEvent(private val from: String = "") : CounterEvent() {

    companion object {

        const val FACE_PLUS_FROM_H5: String = "face_plus_from_h5"

        const val FACE_PLUS_FROM_BULLET: String = "face_plus_from_bullet"
    }

    val isFromH5: Boolean
        get() {
            return FACE_PLUS_FROM_H5 == from
        }

    val isFromBullet: Boolean
        get() {
            return FACE_PLUS_FROM_BULLET == from
        }
}
