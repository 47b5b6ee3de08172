/*
 * Contract for a red-packet card: binding data, exposing the open and close views, showing
 * loading, stopping animations, and fading out with a completion callback.
 */
package com.bytedance.ug.sdk.luckycat.impl.red.view.dialog.red

import android.view.View

import com.bytedance.ug.sdk.luckycat.impl.widget.CountDownView
import com.alralin.nounsdk.proguard.model.PopupInfo

interface RedPacketView {
    val view: View;

    val openView: View;
    val closeView: CountDownView;

    fun bindModel(model: PopupInfo)

    fun showLoading(isLoading: Boolean)

    fun stopAnimations()

    fun fadeOut(listener: OnFadeOutListener)

    /**
     * Called once the fade-out animation ends.
     */
    interface OnFadeOutListener {
        fun onFadeOutFinished()
    }
}
