/*
 * Wallet pendant view that can switch between the LIGHT and DARK PendantStyle.
 */
package com.bytedance.ug.sdk.luckycat.api.new_pendant

interface IWalletPendantView : IPendantView {
    fun switchStyle(style: PendantStyle)
}
