/*
 * Tracks every wallet and level pendant view it creates so that reward changes can reach all live
 * pendants at once. Each creation call first fetches the current reward, falling back to the
 * cached reward or a zero reward if the fetch fails, then builds the view and gives the caller a
 * wrapper through the callback. An account-change listener on the shared event bus fetches again
 * and pushes the result to both lists. showPendantWithAnim plays a bullet overlay from a trigger
 * view to the one visible pendant and updates the numbers 600 ms after it starts. If it cannot
 * play the animation, it updates the numbers at once.
 */
package com.alralin.nounsdk.proguard.pendant

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ILevelPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantViewCreatedCallback
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IWalletPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.LevelPendantConfig
import com.bytedance.ug.sdk.luckycat.api.new_pendant.PendantStyle
import com.bytedance.ug.sdk.luckycat.api.new_pendant.WalletPendantConfig
import com.bytedance.ug.sdk.luckycat.impl.wallet.view.LevelPendantView
import com.bytedance.ug.sdk.luckycat.impl.wallet.view.WalletPendantBulletView
import com.bytedance.ug.sdk.luckycat.impl.wallet.view.WalletPendantView
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.account.AccountChangedEvent
import com.alralin.nounsdk.proguard.event.Event
import com.alralin.nounsdk.proguard.event.EventBus
import com.alralin.nounsdk.proguard.event.EventListener

import java.lang.ref.WeakReference

object WalletPendantManager {
    private const val TAG = "WalletPendantManager"

    /**
     * Weak references let a pendant view be collected even if destroy() is never called. Cleared
     * entries stay in the list, and every reader skips them with mapNotNull.
     */
    private val walletPendants = mutableListOf<WeakReference<View>>()

    private val levelPendants = mutableListOf<WeakReference<View>>()

    /**
     * Posts to the main looper. Its only use is the delayed number update after the animation
     * starts.
     */
    private val  mainHandler = Handler(Looper.getMainLooper())

    /**
     * The listener is registered once, when the object is first accessed. Nothing here unregisters
     * it.
     */
    init {
        EventBus.getInstance().register(object : EventListener {
            override fun onEvent(event: Event) {
                if (event is AccountChangedEvent) {
                    this@WalletPendantManager.refreshAllPendants()
                    Logger.d(TAG, "account changed, refresh all wallet pendants")
                }
            }
        })
    }

    /**
     * The caller always receives a pendant through callback.onSuccess, because both fetch outcomes
     * lead to addWalletPendant. The callback can only fire after fetchReward reports back.
     */
    fun createWalletPendant(
        pendantConfig: WalletPendantConfig,
        callback: IPendantViewCreatedCallback<IWalletPendantView>,
    ) {

        TaskStateSwitchMap.fetchReward(true, object : IGetRewardOneTimeCallback {
            override fun onSuccess(currentRewardData: CurrentRewardData) {
                addWalletPendant(currentRewardData)
            }

            override fun onFailed(errorCode: Int, errMsg: String?) {
                // On failure it uses the last cached reward, or CurrentRewardData(0, 0) if nothing
                // is cached, so the view always starts with a value.
                val currentRewardData = TaskStateSwitchMap.cachedReward ?: CurrentRewardData(0, 0)
                addWalletPendant(currentRewardData)
            }

            private fun addWalletPendant(currentRewardData: CurrentRewardData) {
                val pendantView = object : IWalletPendantView {
                    // The wrapper builds and owns the concrete view as soon as it is created.
                    // Callers only see it as a plain View through the view property.
                    private val pendantView = newWalletPendantView(pendantConfig, pendantConfig.context, currentRewardData)
                    override val view: View
                            get() = pendantView

                    override fun destroy() {
                        // This only stops the manager from tracking the view. It does not detach
                        // the view from any parent.
                        this@WalletPendantManager.removeWalletPendant(pendantView)
                    }

                    override fun refresh() {
                        // Refreshes just this one pendant with fresh data. If the fetch fails, the
                        // shown numbers stay as they are.
                        TaskStateSwitchMap.fetchReward(true, object : IGetRewardOneTimeCallback {
                            override fun onSuccess(currentRewardData: CurrentRewardData?) {
                                if (currentRewardData != null) {
                                    pendantView.setCurrentReward(currentRewardData, true, true)
                                }
                            }

                            override fun onFailed(errorCode: Int, errMsg: String?) {
                            }
                        })
                    }

                    override fun switchStyle(style: PendantStyle) {
                        pendantView.setStyle(style)
                    }
                }
                // The pendant is tracked before the caller is told about it, so refreshes started
                // from inside the callback already reach it.
                walletPendants.add(WeakReference(pendantView.view))
                callback.onSuccess(pendantView)
            }
        })


    }

    /**
     * Works the same way as createWalletPendant, but builds a LevelPendantView and tracks it in
     * levelPendants.
     */
    fun createLevelPendant(
        pendantConfig: LevelPendantConfig,
        callback: IPendantViewCreatedCallback<ILevelPendantView>,
    ) {

        TaskStateSwitchMap.fetchReward(true, object : IGetRewardOneTimeCallback {
            override fun onSuccess(currentRewardData: CurrentRewardData) {
                addLevelPendant(currentRewardData)
            }

            override fun onFailed(errorCode: Int, errMsg: String?) {
                // Falls back the same way as the wallet path: the cached reward, or else a zero
                // reward.
                val currentRewardData = TaskStateSwitchMap.cachedReward ?: CurrentRewardData(0, 0)
                addLevelPendant(currentRewardData)
            }

            private fun addLevelPendant(currentRewardData: CurrentRewardData) {
                val pendantView = object : ILevelPendantView {
                    private val pendantView = newLevelPendantView(pendantConfig, pendantConfig.context, currentRewardData)
                    override val view: View
                            get() = pendantView

                    override fun destroy() {
                        // Removes only the tracking entry, just as the wallet wrapper's destroy()
                        // does.
                        this@WalletPendantManager.removeLevelPendant(pendantView)
                    }

                    override fun refresh() {
                        TaskStateSwitchMap.fetchReward(true, object : IGetRewardOneTimeCallback {
                            override fun onSuccess(currentRewardData: CurrentRewardData?) {
                                if (currentRewardData != null) {
                                    pendantView.setCurrentReward(currentRewardData, true, true)
                                }
                            }

                            override fun onFailed(errorCode: Int, errMsg: String?) {
                            }
                        })
                    }

                    override fun switchStyle(style: PendantStyle) {
                        pendantView.setStyle(style)
                    }
                }
                levelPendants.add(WeakReference(pendantView.view))
                callback.onSuccess(pendantView)
            }
        })


    }

    /**
     * Sets the height, then the initial reward with both flags false, then the configured style.
     * Later updates pass true for the flags, unlike this first call.
     */
    private fun newWalletPendantView(config: WalletPendantConfig, context: Context, currentRewardData: CurrentRewardData): WalletPendantView {
        val view = WalletPendantView(context, config = config)
        view.setCustomHeight(config.heightInPixel)
        view.setCurrentReward(currentRewardData, false,false)
        view.setStyle(config.style)
        return view
    }

    private fun newLevelPendantView(config: LevelPendantConfig, context: Context, currentRewardData: CurrentRewardData): LevelPendantView {
        val view = LevelPendantView(context, config = config)
        view.setCustomHeight(config.heightInPixel)
        view.setCurrentReward(currentRewardData, false,false)
        view.setStyle(config.style)
        return view
    }

    /**
     * Matches by identity (===), not equals. It removes every entry that points at this view,
     * duplicates included. If nothing matches, it does nothing.
     */
    fun removeWalletPendant(view: WalletPendantView) {
        val items = walletPendants.filter { it.get() === view }
        walletPendants.removeAll(items)
    }

    fun removeLevelPendant(view: LevelPendantView) {
        val items = levelPendants.filter { it.get() === view }
        levelPendants.removeAll(items)
    }

    /**
     * Pushes the reward to every live wallet pendant, visible or not, with both flags true.
     */
    fun refreshWalletPendants(currentRewardData: CurrentRewardData) {
        walletPendants.mapNotNull {
            it.get()
        }.filterIsInstance<WalletPendantView>().forEach {
            it.setCurrentReward(currentRewardData, true,true)
        }
    }

    /**
     * Does the same for level pendants as refreshWalletPendants does for wallet pendants.
     */
    fun refreshLevelPendants(currentRewardData: CurrentRewardData) {
        levelPendants.mapNotNull {
            it.get()
        }.filterIsInstance<LevelPendantView>().forEach {
            it.setCurrentReward(currentRewardData, true,true)
        }
    }

    /**
     * Every path ends in exactly one callback.onAnimEnd(): no single visible target, no activity
     * for the trigger's context, the animation not starting, or the animation ending.
     */
    fun showPendantWithAnim(isWallet: Boolean, currentRewardData: CurrentRewardData, triggerView: View, container: FrameLayout?, callback: WalletAnimCallback) {
        Logger.d(TAG, "updatePendantWithAnim")

        // The target is null when no tracked pendant of the requested kind is visible, and also
        // when more than one is visible.
        val targetView = if (isWallet) {
            findVisibleWalletPendant()?.getAnchorView()

        } else {
            findVisibleLevelPendant()?.getAnchorView()
        }
        // The bullet image matches the pendant kind: the cash icon for wallet, the exp icon for
        // level.
        val bgRes = if (isWallet) {
            R.drawable.alralin_luckycat_wallet_icon_cash

        } else {
            R.drawable.alralin_luckycat_wallet_icon_exp
        }
        if (targetView != null) {
            Logger.d(TAG, "updatePendantWithAnim found visible pendant")
            val context = triggerView.context
            // The overlay uses the trigger view's context. When there is no container, that
            // context must resolve to an activity so the overlay can get a window.
            val pendantView = WalletPendantBulletView(context)
            var removePendantView: Runnable? = null
            // With a container, the overlay is added as a full-size child. Without one, it is
            // added as its own window on the activity's window manager.
            if (container != null) {
                container.addView(pendantView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                removePendantView = Runnable {
                    container.removeView(pendantView)
                }
            } else {
                val activity = ContextUtils.getActivity(context)
                if (activity == null) {
                    Logger.d(TAG, "updatePendantWithAnim context illegal")
                    // No activity means no overlay, so the matching pendants get their numbers at
                    // once.
                    if (isWallet) refreshWalletPendants(currentRewardData) else refreshLevelPendants(currentRewardData)
                    callback.onAnimEnd()
                    return
                } else {
                    Logger.d(TAG, "updatePendantWithAnim get activity")
                    val windowManager = activity.windowManager
                    // The full-screen window is translucent so the content underneath stays
                    // visible. FLAG_NOT_FOCUSABLE keeps the window from taking key focus.
                    val layoutParams = WindowManager.LayoutParams().apply {
                        height = WindowManager.LayoutParams.MATCH_PARENT
                        width = WindowManager.LayoutParams.MATCH_PARENT
                        flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        format = PixelFormat.TRANSLUCENT
                    }
                    windowManager.addView(pendantView, layoutParams)
                    removePendantView = Runnable {
                        // WindowManager.removeView throws if the view is no longer attached to
                        // that window manager, for example after the activity's window is gone.
                        // Any failure is swallowed so callback.onAnimEnd() still runs.
                        runCatching {
                            windowManager.removeView(pendantView)
                        }
                    }
                }
            }



            // show() returns whether the animation started. The lambda removes the overlay before
            // calling onAnimEnd, so the caller is told only after cleanup.
            val isShowAnim = pendantView.show(triggerView, targetView, bgRes) {
                removePendantView?.run()
                Logger.d(TAG, "updatePendantWithAnim anim end")
                callback.onAnimEnd()
            }
            if (isShowAnim) {
                Logger.d(TAG, "updatePendantWithAnim started")
                // 600 ms after the animation starts, both lists are updated whatever isWallet is.
                // They get flags true and false here, while the direct refresh helpers pass true
                // and true and touch only one list.
                mainHandler.postDelayed(
                    {
                        walletPendants.mapNotNull {
                            it.get()
                        }.filterIsInstance<WalletPendantView>().forEach {
                            it.setCurrentReward(currentRewardData, true, false)
                        }
                        levelPendants.mapNotNull {
                            it.get()
                        }.filterIsInstance<LevelPendantView>().forEach {
                            it.setCurrentReward(currentRewardData, true, false)
                        }
                    }, 600L
                    )

            }else {
                Logger.d(TAG, "updatePendantWithAnim fallback")
                // The animation did not start, so the matching list is updated directly and the
                // caller is told it has finished.
                if (isWallet) refreshWalletPendants(currentRewardData) else refreshLevelPendants(currentRewardData)
                callback.onAnimEnd()
            }
        } else {
            Logger.d(TAG, "updatePendantWithAnim not found pendant")
            if (isWallet) refreshWalletPendants(currentRewardData) else refreshLevelPendants(currentRewardData)
            callback.onAnimEnd()
        }


    }


    // A pendant is only returned when exactly one is visible on screen
    private fun findVisibleWalletPendant(): WalletPendantView? {
        // One Rect is reused for every candidate and cleared before each check.
        // getGlobalVisibleRect is false for a view that is fully clipped or off screen. For
        // example, if two wallet pendants are visible, the filtered list has size 2, takeIf gives
        // null, and no animation plays.
        val rect = Rect()
        return walletPendants.mapNotNull {
            it.get()
        }.filterIsInstance<WalletPendantView>().filter {
            rect.setEmpty()
            return@filter it.isShown && it.getGlobalVisibleRect(rect)
        }.takeIf { it.size == 1 }?.first()

    }

    // A pendant is only returned when exactly one is visible on screen
    private fun findVisibleLevelPendant(): LevelPendantView? {
        // Picks a level pendant the same way as findVisibleWalletPendant, including returning null
        // when several are visible.
        val rect = Rect()
        return levelPendants.mapNotNull {
            it.get()
        }.filterIsInstance<LevelPendantView>().filter {
            rect.setEmpty()
            return@filter it.isShown && it.getGlobalVisibleRect(rect)
        }.takeIf { it.size == 1 }?.first()

    }


    /**
     * Calls fetchReward without the boolean argument the creation paths pass. A null result or a
     * failure leaves every pendant unchanged.
     */
    private fun refreshAllPendants() {
        TaskStateSwitchMap.fetchReward(object : IGetRewardOneTimeCallback {
            override fun onSuccess(currentRewardData: CurrentRewardData?) {
                if (currentRewardData != null) {
                    refreshWalletPendants(currentRewardData)
                    refreshLevelPendants(currentRewardData)
                }
            }

            override fun onFailed(errorCode: Int, errMsg: String?) {
            }
        })

    }
}
