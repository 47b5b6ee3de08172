/*
 * Event exposing a success flag, false by default and class-settable only.
 */
package com.android.ttcjpaysdk.base.framework.event

import com.alralin.nounsdk.proguard.event3.BaseEvent

class FaceVerifyResultEvent : BaseEvent() {

    var isSuccess: Boolean = false
        private set
}
