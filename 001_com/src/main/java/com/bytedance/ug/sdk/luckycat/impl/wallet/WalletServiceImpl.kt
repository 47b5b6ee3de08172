/*
 * Connects wallet requests to two shared singletons. TaskStateSwitchMap holds the cached reward
 * and the listeners; WalletPendantManager draws the pendants. Updates come in two shapes. The
 * no-argument ones fetch the balance first and then refresh the pendants. The ones that carry data
 * use it straight away: they refresh or animate the pendants, then write the same data back into
 * TaskStateSwitchMap, so later readers see it. Before any of that, data without a level borrows
 * the cached level.
 */
package com.bytedance.ug.sdk.luckycat.impl.wallet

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
import com.bytedance.ug.sdk.luckycat.api.service.IWalletService
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.pendant.TaskStateSwitchMap
import com.alralin.nounsdk.proguard.pendant.WalletAnimCallback
import com.alralin.nounsdk.proguard.pendant.WalletPendantManager

/**
 * The wallet service looked up through ServiceManager: queries and listeners go to the wallet
 * state of TaskStateSwitchMap, pendants are made and refreshed by WalletPendantManager.
 */
class WalletServiceImpl : IWalletService {

    /**
     * The result reaches the callback as given, including failures and null data.
     */
    override fun queryWallet(callback: IGetRewardOneTimeCallback) {
        TaskStateSwitchMap.fetchReward(true, callback)
    }

    override fun registerWalletChangeListener(listener: IRewardChangeListener) {
        TaskStateSwitchMap.addTaskStateChangeListener(listener, false)
    }

    override fun unregisterWalletChangeListener(listener: IRewardChangeListener) {
        TaskStateSwitchMap.removeTaskStateChangeListener(listener)
    }

    override fun createWalletPendant(
        pendantConfig: WalletPendantConfig,
        callback: IPendantViewCreatedCallback<IWalletPendantView>
    ) {
        WalletPendantManager.createWalletPendant(pendantConfig, callback)
    }

    override fun createLevelPendant(
        pendantConfig: LevelPendantConfig,
        callback: IPendantViewCreatedCallback<ILevelPendantView>
    ) {
        WalletPendantManager.createLevelPendant(pendantConfig, callback)
    }

    /** Fetches the balance again and refreshes the level pendants with it. */
    override fun notifyUpdateLevel() {
        fetchThen { WalletPendantManager.refreshLevelPendants(it) }
    }

    /** Fetches the balance again and refreshes the wallet pendants with it. */
    override fun notifyUpdateWallet() {
        fetchThen { WalletPendantManager.refreshWalletPendants(it) }
    }

    /**
     * The pendants are refreshed before the shared state is updated. Both get the same object, so
     * a null level has already been filled from the cache.
     */
    override fun notifyUpdateWallet(currentRewardData: CurrentRewardData) {
        val wallet = withLevel(currentRewardData)
        WalletPendantManager.refreshWalletPendants(wallet)
        TaskStateSwitchMap.update(wallet)
    }

    /**
     * Shares one path with the wallet variant below. Only the flag passed to animate differs.
     */
    override fun notifyUpdateLevel(
        currentRewardData: CurrentRewardData?,
        walletPendantView: View,
        levelIcon: FrameLayout?,
        animCallback: WalletAnimCallback
    ) {
        animate(false, currentRewardData, walletPendantView, levelIcon, animCallback)
    }

    override fun notifyUpdateWallet(
        currentRewardData: CurrentRewardData?,
        walletPendantView: View,
        levelIcon: FrameLayout?,
        animCallback: WalletAnimCallback
    ) {
        animate(true, currentRewardData, walletPendantView, levelIcon, animCallback)
    }

    /** Without reward data there is nothing to fly: the pendants are refreshed from the server. */
    private fun animate(
        isWallet: Boolean,
        data: CurrentRewardData?,
        from: View,
        container: FrameLayout?,
        callback: WalletAnimCallback
    ) {
        // Without data, a fetch is started and the callback is told the animation ended at once.
        // This happens before the fetched balance arrives, so callers must not expect the pendants
        // to be refreshed by then.
        if (data == null) {
            if (isWallet) notifyUpdateWallet() else notifyUpdateLevel()
            callback.onAnimEnd()
            return
        }
        // The animation starts first, and only then is the shared state updated with the same
        // level-filled data.
        val wallet = withLevel(data)
        WalletPendantManager.showPendantWithAnim(isWallet, wallet, from, container, callback)
        TaskStateSwitchMap.update(wallet)
    }

    /** A new balance without a level (a red packet's, a page's coin and cash) keeps the level the wallet has. */
    private fun withLevel(data: CurrentRewardData): CurrentRewardData =
        if (data.userLevel != null) data else data.copy(userLevel = TaskStateSwitchMap.cachedReward?.userLevel)

    /**
     * Only a non-null success runs the action. A null result or a failure, which is only logged,
     * leaves the pendants showing their old values.
     */
    private fun fetchThen(action: (CurrentRewardData) -> Unit) {
        TaskStateSwitchMap.fetchReward(true, object : IGetRewardOneTimeCallback {
            override fun onSuccess(currentRewardData: CurrentRewardData?) {
                if (currentRewardData != null) {
                    action(currentRewardData)
                }
            }

            override fun onFailed(errorCode: Int, errMsg: String?) {
                Logger.d(TAG, "wallet refresh failed $errorCode $errMsg")
            }
        })
    }

    companion object {
        private const val TAG = "WalletServiceImpl"
    }
}
