package com.bytedance.ug.sdk.luckycat.impl.view

/** Told when the flow started by a sign-in pendant's click has ended. */
interface PendantEventCallback {
    fun onEnd()
}
