package com.android.ttcjpaysdk.ttcjpayapi

import android.app.Activity

/**
 * The host's own blocking dialog, shown over the cashier when the host wants the user to stay
 * (for example when the countdown ends); the callback hears when it closes.
 */
interface IBlockDialog {
    fun showBlockDialog(activity: Activity?, cancelable: Boolean, callback: IDialogCallback?)

    interface IDialogCallback {
        fun onClose()
    }
}
