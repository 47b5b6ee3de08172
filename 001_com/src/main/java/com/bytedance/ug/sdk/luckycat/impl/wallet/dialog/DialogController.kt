/*
 * Contract for dialogs that are bound to a TakeCashPage model before being shown.
 */
package com.bytedance.ug.sdk.luckycat.impl.wallet.dialog

import com.alralin.nounsdk.proguard.cashout.TakeCashPage

interface DialogController {
    fun bindModel(model: TakeCashPage, preloadAd: Boolean)

    fun showDialog()
}
