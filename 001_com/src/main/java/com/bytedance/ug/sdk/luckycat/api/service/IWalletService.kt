/*
 * Declares the wallet contract: a one-time wallet query answered through a callback, adding and
 * removing listeners for reward changes, creating wallet and level pendant views that arrive
 * through a creation callback, and notifications that ask the level or wallet display to refresh.
 */
package com.bytedance.ug.sdk.luckycat.api.service

import android.view.View
import android.widget.FrameLayout
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardChangeListener
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ILevelPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantViewCreatedCallback
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IWalletPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.LevelPendantConfig
import com.bytedance.ug.sdk.luckycat.api.new_pendant.WalletPendantConfig
import com.alralin.nounsdk.proguard.pendant.WalletAnimCallback

interface IWalletService {
    fun queryWallet(callback: IGetRewardOneTimeCallback)

    /**
     * A listener added here is taken off with unregisterWalletChangeListener, passing the same
     * instance.
     */
    fun registerWalletChangeListener(listener: IRewardChangeListener)

    fun unregisterWalletChangeListener(listener: IRewardChangeListener)

    fun createWalletPendant(pendantConfig: WalletPendantConfig, callback: IPendantViewCreatedCallback<IWalletPendantView>)

    fun createLevelPendant(pendantConfig: LevelPendantConfig, callback: IPendantViewCreatedCallback<ILevelPendantView>)

    fun notifyUpdateLevel()

    /**
     * The wallet and level notifications come in up to three forms: no data, a reward snapshot
     * only, or a nullable snapshot with the pendant view, an optional level icon and an animation
     * callback.
     */
    fun notifyUpdateWallet()

    fun notifyUpdateWallet(currentRewardData: CurrentRewardData)

    fun notifyUpdateLevel(currentRewardData: CurrentRewardData?, walletPendantView: View, levelIcon: FrameLayout?, animCallback: WalletAnimCallback)

    fun notifyUpdateWallet(currentRewardData: CurrentRewardData?, walletPendantView: View, levelIcon: FrameLayout?, animCallback: WalletAnimCallback)
}
