/*
 * Sign-in pendant view that accepts an IEventListener through registerEventListener.
 */
package com.bytedance.ug.sdk.luckycat.api.new_pendant

import com.bytedance.ug.sdk.luckycat.api.view.IEventListener

interface ISigninPendantView : IPendantView {
    fun registerEventListener(listener: IEventListener)
}
