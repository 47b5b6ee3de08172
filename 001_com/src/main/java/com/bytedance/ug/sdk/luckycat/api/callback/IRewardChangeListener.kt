package com.bytedance.ug.sdk.luckycat.api.callback

/** Told of each new wallet balance (see IWalletService.registerWalletChangeListener). */
interface IRewardChangeListener {
    fun notifyRewardChange(currentRewardData: CurrentRewardData?)
}
