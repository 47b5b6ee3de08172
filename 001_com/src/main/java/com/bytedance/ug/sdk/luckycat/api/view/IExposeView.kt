/*
 * Holds a settable event listener; the no-argument registerListener resets it to null.
 */
package com.bytedance.ug.sdk.luckycat.api.view

interface IExposeView {

    var mEventListener: IEventListener?

    fun registerListener(eventListener: IEventListener) {
        mEventListener = eventListener
    }

    fun registerListener() {
        mEventListener = null
    }

}
