/*
 * Drives a short-drama detail screen by deciding, for each episode index, whether playback is
 * free, free for members, auto-paid from the wallet, needs a purchase page or needs a recharge
 * page. onDramaSelected loads the skit info and opens an episode capped by unlockLimit;
 * onDramaBlocked maps the blocked index to one of those actions through getUnlockStatus. The
 * purchase and recharge pages store the player callback, and the outcome comes back later as an
 * EndStatusEvent on the bus, which reloads the skit info and then either resumes playback or
 * schedules a finish. The skitInfo, callback, blockedIndex and pendingFinish fields are shared
 * across these paths. attach must run first, because it subscribes to the bus and registers this
 * presenter as the RewardInfo; detach undoes both.
 */
package com.alralin.nounsdk.proguard.drama2

import android.content.Context
import android.widget.Toast
import com.bytedance.alralin.reward.api.RewardSDK
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.sdk.dp.core.business.base.PresenterAbstract
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.core.detail.widget.HeaderType
import com.alralin.nounsdk.proguard.bridge5.RewardInfo
import com.alralin.nounsdk.proguard.bus.BusListener
import com.alralin.nounsdk.proguard.bus.EventBus
import com.alralin.nounsdk.proguard.bus.QueueItem
import com.alralin.nounsdk.proguard.account4.LoginService
import com.alralin.nounsdk.proguard.bridge5.RewardInfoHolder
import com.alralin.nounsdk.proguard.config.BootSettings
import com.alralin.nounsdk.proguard.config.LocalSettings
import com.alralin.nounsdk.proguard.config.PagePendantLoader
import com.alralin.nounsdk.proguard.config.PendantRefreshCallback
import com.alralin.nounsdk.proguard.config.StringListCallback
import com.alralin.nounsdk.proguard.event4.EndStatusEvent
import com.alralin.nounsdk.proguard.lifecycle.EventLogger

import org.json.JSONObject

class DramaDetailPresenter : PresenterAbstract<DramaDetailContract.View2>(), DramaDetailContract.Presenter, RewardInfo,
    BusListener {
    /**
     * Replaced on each successful loadSkitInfo; while it is null, getUnlockStatus falls back to
     * RECHARGE.
     */
    private var skitInfo: SkitInfo? = null
    /**
     * Player callback held only while a purchase or recharge page is open; onBusEvent consumes and
     * clears it, and onPause finishes the screen while it is set.
     */
    private var callback: IDPDramaListener.Callback? = null
    /**
     * Last index passed to onDramaBlocked, or -1 before any block; end status 4 uses it to retry.
     */
    private var blockedIndex: Int = -1
    private var drama: DPDrama? = null
    /**
     * Set by bus events so the screen is finished on the next onPause rather than at once.
     */
    private var pendingFinish: Boolean = false
    /**
     * lastEventTime and currentIndex are used only by onUnlocked to rate-limit the countdown
     * dialog.
     */
    private var lastEventTime = -1L
    private var currentIndex = 1

    override fun attach(dramaView: DramaDetailContract.View2?) {
        super.attach(dramaView)
        EventBus.getInstance().subscribe(this)
        RewardInfoHolder.setRewardInfo(this)
    }

    override fun detach() {
        super.detach()
        EventBus.getInstance().unsubscribe(this)
        RewardInfoHolder.setRewardInfo(null)
    }

    override fun getTask(): SkitInfo? {
        return skitInfo
    }

    /**
     * Returns the blocked episode index, not a currency amount.
     */
    override fun getAmount(): Int? {
        return blockedIndex
    }

    override fun loadPendants() {
        // Fetches the pendant keys for "play_page" and builds them under "drama_feed" with the
        // view's activity; a failure is only logged.
        PagePendantLoader.fetchPageSettings("play_page", object : StringListCallback {
            override fun onSuccess(pendantKeys: List<String>) {
                PagePendantLoader.createPendants(
                    mView?.getActivity(),
                    "drama_feed",
                    pendantKeys,
                    object : PendantRefreshCallback {
                        override fun onUpdate(
                            pendantList: List<IPendantView>,
                            refreshablePendants: List<IRefreshable>,
                        ) {
                            mView?.showPendants(pendantList, refreshablePendants)
                        }
                    })
            }

            override fun onFailure() {
                Logger.d("GetPagePendantRequest onFailed")
            }
        })
    }

    override fun onDramaSelected(drama: DPDrama) {
        // Unlock status depends on the wallet and membership in the user info, so with neither
        // live nor cached info the screen shows a network-error toast and closes.
        if (LoginService.getUserInfoOrCache() == null) {
            Toast.makeText(mView.context, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show()
            mView?.finish()
            return
        }
        this.drama = drama
        loadSkitInfo(drama.id) {
            // Example: unlockLimit 3, drama.index 5 and total 10 give 3. An unlockLimit of 0 is
            // raised to 1, and coerceAtMost runs last, so the total still caps the result.
            val index = Math.min(unlockLimit, drama.index).coerceAtLeast(1).coerceAtMost(drama.total)
            mView.showEpisode(drama.id, index)
            mView?.dismissLoading()
            // Registers the purchase and recharge URLs for prerendering before either page may be
            // opened.
            openPayPages()
        }
    }

    private fun openPayPages() {
        skitInfo?.purchaseUrl?.let {
            com.bytedance.ug.sdk.luckycat.impl.browser.PreRenderManager.addPrerenderUrl(it)
        }
        skitInfo?.rechargeUrl?.let {
            com.bytedance.ug.sdk.luckycat.impl.browser.PreRenderManager.addPrerenderUrl(it)
        }
    }

    override fun onUnlocked(recordTime: Long, time: Long, index: Int) {
        // Example: lastEventTime 1000, recordTime 9000 and time 12000 pass, because 12000-1000 >
        // 5000 and 12000-9000 <= 5000. The starting value -1 lets the first call pass this gap
        // check.
        if (currentIndex == index && time - lastEventTime > 5000 && time - recordTime <= 5000) {
            // The countdown dialog appears only if the current episode is not the last one and the
            // next episode would be auto-unlocked.
            if (index != (drama?.total ?: 0) && getUnlockStatus(index + 1) == UnlockStatus.AUTO_UNLOCK) {
                EventLogger.logEvent("vc_unlock_toast_show")
                mView.showUnlockDialog(HeaderType.TypeCountdown(skitInfo?.episodePrice?.amount ?: 0))
            }
        }
        // Both fields are updated whether or not the dialog was shown.
        lastEventTime = recordTime
        currentIndex = index
    }

    override fun onUnlockCheck(lastIndex: Int, time: Long, recordTime: Long, index: Int) {
        // Preloads a rewarded ad through an intent schema only when this episode needs a purchase,
        // the skit's ad config allows unlocking, and the boot AB config enables it; the callbacks
        // only defer to super.
        if (getUnlockStatus(index) == UnlockStatus.BUY && skitInfo?.iaaConfig?.canUnlock() == true && BootSettings.abConfig.rewardAdPreloadConfig.unlockEnable) {
            RewardSDK.goReward(
                mView.getActivity(),
                SchemaModel.Builder().setUrl("intent://preload?task_key=unlock_video_no_reward").build(),
                object : IGoRewardCallback() {
                    override fun onSuccess(
                        extra: JSONObject?,
                        exposeView: IExposeView?,
                    ) {
                        super.onSuccess(extra, exposeView)
                    }

                    override fun onFail(errorCode: Int, errorMsg: String?) {
                        super.onFail(errorCode, errorMsg)
                    }
                })
        }
    }

    override fun isNeedBlockForUnlock(realIndex: Int): Boolean {
        NounLogger.d(TAG, "isNeedBlockForUnlock")
        // The three block checks differ: unlock blocks anything but FREE, gallery also lets
        // MEMBERSHIP_FREE through, and ad blocks only MEMBERSHIP_FREE.
        return getUnlockStatus(realIndex) != UnlockStatus.FREE
    }

    override fun isNeedBlockForGallery(realIndex: Int): Boolean {
        NounLogger.d(TAG, "isNeedBlockForGalary")
        val status = getUnlockStatus(realIndex)
        return status != UnlockStatus.FREE && status != UnlockStatus.MEMBERSHIP_FREE
    }

    override fun isNeedBlockForAd(index: Int): Boolean {
        val status = getUnlockStatus(index)
        return status == UnlockStatus.MEMBERSHIP_FREE
    }

    /**
     * Example: freeCount 5, unlock record end 8, membershipFreeCount 12 and total 10 give max 12,
     * which is clamped to 10. The value is 0 when no drama is selected.
     */
    override val unlockLimit: Int get() {
        if (drama == null) {
            return 0
        }
        return Math.max(
            Math.max(skitInfo?.freeCount ?: 0, skitInfo?.skitUnlockRecord?.to ?: 0),
            skitInfo?.membershipFreeCount ?: 0
        )
            .coerceAtLeast(0)
            .coerceAtMost(drama!!.total)
    }

    /**
     * Branches are checked in order and the first match wins. Example: freeCount 3, record end 5,
     * membershipFreeCount 10, price 20 and a matching wallet of 30. Index 4 is FREE; index 7 is
     * MEMBERSHIP_FREE with a valid membership, else AUTO_UNLOCK if auto-consume is on, else BUY.
     * With a wallet of 10 it is RECHARGE.
     */
    private fun getUnlockStatus(index: Int): UnlockStatus {
        var unlockStatus = UnlockStatus.RECHARGE
        val isMemberValid = LoginService.getUserInfoOrCache()?.isMembershipValid() ?: false
        skitInfo?.let { skitInfo ->
            val walletInfo =
                LoginService.getUserInfoOrCache()?.walletInfos?.firstOrNull { it.currency == skitInfo.episodePrice.currency }
            val canUnLock =
                (walletInfo?.amount ?: 0) >= skitInfo.episodePrice.amount
            unlockStatus = if (index <= maxOf(skitInfo.freeCount, skitInfo.skitUnlockRecord.to)) {
                UnlockStatus.FREE
            } else if (isMemberValid && index <= skitInfo.membershipFreeCount) {
                UnlockStatus.MEMBERSHIP_FREE
            } else if (canUnLock && LocalSettings.isAutoUnlockConsume) {
                UnlockStatus.AUTO_UNLOCK
            } else if (canUnLock) {
                UnlockStatus.BUY
            } else {
                UnlockStatus.RECHARGE
            }
        }
        NounLogger.d(TAG, "getUnlockStatus $index $unlockStatus")
        return unlockStatus
    }

    override fun onDramaBlocked(index: Int, callback: IDPDramaListener.Callback) {
        NounLogger.d(TAG, "onDramaBlocked")
        // Stored before dispatch so end status 4 can rerun the unlock handling for the same index.
        blockedIndex = index
        handleUnlockStatus(index, callback)
    }

    private fun handleUnlockStatus(index: Int, callback: IDPDramaListener.Callback) {
        val unlockStatus = getUnlockStatus(index)
        when (unlockStatus) {
            UnlockStatus.FREE -> callback.onDramaRewardArrived()
            UnlockStatus.MEMBERSHIP_FREE -> {
                reportUnlock("vip_unlock")
                callback.onDramaRewardArrived()
                mView.showUnlockDialog(HeaderType.TypeVipFree())
            }

            // getUnlockStatus returns AUTO_UNLOCK only inside its skitInfo branch, so skitInfo is
            // non-null here.
            UnlockStatus.AUTO_UNLOCK -> requestUnlock(skitInfo!!.skitId, index, callback)
            UnlockStatus.BUY -> openPurchasePage(callback)
            UnlockStatus.RECHARGE -> openRechargePage(callback)
            else -> mView.finish()
        }
    }

    private fun requestUnlock(skitId: Long, index: Int, callback: IDPDramaListener.Callback) {
        mView.showToast("解锁中，请稍后")
        // After the server unlock, the skit info is reloaded so the new unlock record is in place
        // before the player resumes; on failure it falls back to the purchase page.
        SkitApi.unlock(skitId, index, object : UserDataCallback {
            override fun onUserData(responseData: JSONObject?) {
                loadSkitInfo(skitId) {
                    reportUnlock("vc_unlock")
                    callback.onDramaRewardArrived()
                    mView.dismissLoading()
                    mView.showUnlockDialog(HeaderType.TypeAutoConsume(skitInfo?.episodePrice?.amount ?: 0))
                }
            }

            override fun onFail(errorCode: Int, errorMsg: String) {
                openPurchasePage(callback)
                mView.dismissLoading()
            }
        })
    }

    private fun openPurchasePage(callback: IDPDramaListener.Callback) {
        // The outcome of the page arrives later as an EndStatusEvent, which reads this stored
        // callback.
        this.callback = callback
        RewardSDK.browserService()?.openSchema(
            mView.getActivity(),
            SchemaModel.Builder().setUrl(skitInfo!!.purchaseUrl).build()
        )
    }

    private fun openRechargePage(callback: IDPDramaListener.Callback) {
        this.callback = callback
        RewardSDK.browserService()?.openSchema(
            mView.getActivity(),
            SchemaModel.Builder().setUrl(skitInfo!!.rechargeUrl).build()
        )
    }

    fun loadSkitInfo(skitId: Long, callback: () -> Unit) {
        mView.showToast("加载中")
        SkitApi.queryInfo(skitId, object : QueryInfoCallback {
            override fun onInfo(info: SkitInfo) {
                // The info is stored before the login check, so it is updated even when the
                // callback is held back.
                this@DramaDetailPresenter.skitInfo = info
                LoginService.checkLoginStatus {
                    if (it) {
                        mView.dismissLoading()
                        callback()
                    } else {
                        mView.dismissLoading()
                        // On a failed login check or a failed query, the view is asked to rerun
                        // loadSkitInfo with the same callback. This repeats until a load succeeds
                        // with a logged-in user.
                        mView.runAfterUnlock {
                            loadSkitInfo(skitId, callback)
                        }
                    }
                }
            }

            override fun onFail(code: Int, msg: String) {
                mView.dismissLoading()
                mView.runAfterUnlock {
                    loadSkitInfo(skitId, callback)
                }
            }
        })
    }

    override fun onResume() {
    }

    override fun onPause() {
        if (pendingFinish) {
            mView.finish()
            pendingFinish = false
        }
        // Finishes whenever a purchase or recharge callback is still stored at pause time, in
        // addition to any deferred finish.
        if (callback != null) {
            mView.finish()
        }
    }

    override fun onBusEvent(item: QueueItem?) {
        // Statuses: 1 defers a finish; 2 and 3 reload and resume playback with a consume or
        // success dialog; 4 reloads and reruns the unlock handling for blockedIndex; 5 reloads and
        // restarts at episode 1; any other status defers a finish.
        if (item is EndStatusEvent) {
            if (callback != null) {
                when (item.endStatus) {
                    1 -> {
                        pendingFinish = true
                    }

                    2 -> {
                        // Copied to a local because the field is cleared at the end of this
                        // method, before the asynchronous reload calls back.
                        val callback = callback
                        if (skitInfo != null) {
                            loadSkitInfo(skitInfo!!.skitId) {
                                reportUnlock("vc_unlock")
                                callback?.onDramaRewardArrived()
                                mView.showUnlockDialog(HeaderType.TypeConsume(skitInfo?.episodePrice?.amount ?: 0))
                            }
                        } else {
                            Toast.makeText(mView.context, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show()
                            pendingFinish = true
                        }
                    }

                    3 -> {
                        val callback = callback
                        if (skitInfo != null) {
                            loadSkitInfo(skitInfo!!.skitId) {
                                callback?.onDramaRewardArrived()
                                reportUnlock("ad_unlock")
                                mView.showUnlockDialog(HeaderType.TypeSuccess())
                            }
                        }
                    }

                    4 -> {
                        val callback = callback
                        if (skitInfo != null) {
                            loadSkitInfo(skitInfo!!.skitId) {
                                // If there is no blocked index or no stored callback, the retry
                                // shows a network-error toast and schedules a finish instead.
                                if (blockedIndex > 0 && callback != null) {
                                    handleUnlockStatus(blockedIndex, callback)
                                } else {
                                    Toast.makeText(mView.context, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show()
                                    pendingFinish = true
                                }
                            }
                        }
                    }

                    5 -> {
                        val drama = drama
                        if (drama != null) {
                            loadSkitInfo(drama.id) {
                                mView.showEpisode(drama.id, 1)
                                mView?.dismissLoading()
                            }
                        } else {
                            Toast.makeText(mView.context, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show()
                            pendingFinish = true
                        }
                    }

                    else -> pendingFinish = true
                }
            } else {
                NounLogger.e(TAG, "got DramaDrawerEndEvent but no callback? $item")
            }
            // Cleared for every EndStatusEvent, including the case where no callback was stored.
            this.callback = null
        }
    }

    private fun reportUnlock(type: String) {
        // Logs which path unlocked the episode, such as vip_unlock, vc_unlock or ad_unlock.
        EventLogger.logEvent("video_unlock_type", JSONObject().apply {
            put("unlockType", type)
        })
    }


    private companion object {
        const val TAG = "DramaDetailPresenter"
    }

}
