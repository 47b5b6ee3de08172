/*
 * Gates episodes of one drama behind a reward flow and loads the pendant widgets for its play
 * page. Each gate compares an episode index with the unlock index that
 * NounDramaManager.resolveUnlockIndex derives from the drama and from the free and unlock counts
 * in SettingsManager, which are read again on every check. A blocked episode opens
 * RewardSDK.goReward. On success the stored unlock index moves forward and the player is released;
 * on failure the view is closed. attach registers the presenter on the EventBus and detach
 * unregisters it, so the two calls must be paired.
 */
package com.alralin.nounsdk.proguard.drama2

import com.bytedance.alralin.reward.api.RewardSDK
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.sdk.dp.core.business.base.BaseContract
import com.bytedance.sdk.dp.core.business.base.PresenterAbstract
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.core.NounDramaManager
import com.alralin.nounsdk.proguard.bus.BusListener
import com.alralin.nounsdk.proguard.bus.EventBus
import com.alralin.nounsdk.proguard.bus.QueueItem
import com.alralin.nounsdk.proguard.config.BootSettings
import com.alralin.nounsdk.proguard.config.PagePendantLoader
import com.alralin.nounsdk.proguard.config.PendantRefreshCallback
import com.alralin.nounsdk.proguard.config.SettingsManager
import com.alralin.nounsdk.proguard.config.StringListCallback
import com.alralin.nounsdk.proguard.drama2.DramaDetailContract.Presenter
import com.alralin.nounsdk.proguard.drama2.DramaDetailContract.View2
import org.json.JSONObject

/**
 * With a null drama, unlockLimit is 0, every index is blocked, and onUnlockCheck and
 * onDramaBlocked return at once.
 */
internal class DramaDetailPresenter2(private val drama: DPDrama?) :
    PresenterAbstract<View2>(), Presenter, BusListener {

    companion object {}

    /**
     * This is a getter, so a change to the settings takes effect at the next check without
     * re-creating the presenter.
     */
    private val freeCount: Int
        get() = SettingsManager.settings.videoConfig.freeVideoCount

    /**
     * Uses the same bound that the block checks compare against, taking both counts from one
     * settings read.
     */
    override val unlockLimit: Int
        get() {
            val drama2 = drama ?: return 0
            val settings = SettingsManager.settings
            return NounDramaManager.resolveUnlockIndex(drama2, settings.videoConfig.freeVideoCount, settings.videoConfig.unlockVideoCount)
        }

    private val unlockCount: Int
        get() = SettingsManager.settings.videoConfig.unlockVideoCount

    /**
     * Runs the base attach first and then registers on the bus; detach undoes both in the same
     * order.
     */
    fun attachView(view: View2?) {
        super.attach(view)
        EventBus.instance().register(this)
    }

    /**
     * Routes the base attach through attachView so that every attach also registers on the bus.
     */
    override fun attach(view: View2?) {
        attachView(view)
    }

    override fun detach() {
        super.detach()
        EventBus.instance().unregister(this)
    }

    /**
     * Loading happens in two stages: first fetch the pendant keys configured for the play page,
     * then build the pendants for those keys. Results arrive through callbacks, so the view is
     * reached with null-safe calls.
     */
    override fun loadPendants() {
        PagePendantLoader.fetchPageSettings(
            "play_page",
            object : StringListCallback {
                override fun onSuccess(pendantKeys: List<String>) {
                    PagePendantLoader.createPendants(
                        mView?.getActivity(),
                        "drama_feed",
                        pendantKeys,
                        object : PendantRefreshCallback {
                            override fun onUpdate(
                                pendantList: List<IPendantView>,
                                refreshablePendants: List<IRefreshable>
                            ) {
                                mView?.showPendants(pendantList, refreshablePendants)
                            }
                        }
                    )
                }

                // A failed fetch is only logged, and no pendants are shown.
                override fun onFailure() {
                    Logger.d("GetPagePendantRequest onFailed")
                }
            }
        )
    }

    /**
     * Calls mView without a null check, so it must only be called while a view is attached.
     */
    override fun onDramaSelected(drama: DPDrama) {
        mView.showEpisode(drama.id, drama.index)
    }

    override fun onUnlocked(skitId: Long, videoId: Long, index: Int) {}

    /**
     * Preloads a reward ad only at the boundary episode, and only when the preload flag in the AB
     * config is on.
     */
    override fun onUnlockCheck(level: Int, skitId: Long, videoId: Long, index: Int) {
        val drama2 = drama ?: return
        val settings = SettingsManager.settings
        // The index must equal the current unlock index and the level must be at least 99. For
        // example, with unlock index 5, a check for index 5 at level 99 goes on, while index 4, or
        // index 5 at level 98, returns here.
        if (index != NounDramaManager.resolveUnlockIndex(drama2, settings.videoConfig.freeVideoCount, settings.videoConfig.unlockVideoCount) || level < 99) {
            return
        }
        if (BootSettings.abConfig.rewardAdPreloadConfig.unlockEnable) {
            RewardSDK.goReward(
                mView.getActivity(),
                SchemaModel.Builder().setUrl("intent://preload?task_key=unlock_video").build(),
                object : IGoRewardCallback() {
                    override fun onSuccess(extra: JSONObject?, exposeView: IExposeView?) {
                        super.onSuccess(extra, exposeView)
                    }

                    override fun onFail(code: Int, msg: String?) {
                        super.onFail(code, msg)
                    }
                }
            )
        }
    }

    /**
     * Blocks any index strictly above the unlock index. For example, with unlock index 5, index 5
     * plays and index 6 is blocked.
     */
    override fun isNeedBlockForUnlock(index: Int): Boolean {
        NounLogger.d("DramaDetailPresenterIAA", "isNeedBlockForUnlock")
        val drama2 = drama ?: return true
        return index > NounDramaManager.resolveUnlockIndex(drama2, freeCount, unlockCount)
    }

    /**
     * Uses the same rule as isNeedBlockForUnlock. The unlock count is read straight from settings
     * rather than through unlockCount, which gives the same value.
     */
    override fun isNeedBlockForGallery(index: Int): Boolean {
        NounLogger.d("DramaDetailPresenterIAA", "isNeedBlockForGalary")
        val drama2 = drama ?: return true
        val settings = SettingsManager.settings
        return index > NounDramaManager.resolveUnlockIndex(drama2, freeCount, settings.videoConfig.unlockVideoCount)
    }

    /**
     * Ad-based blocking is off for every index.
     */
    override fun isNeedBlockForAd(index: Int): Boolean {
        return false
    }

    /**
     * Opens the reward flow for the unlock task. The URL carries the unlock count and the
     * disable-reward flag from the boot config, both read at call time.
     */
    override fun onDramaBlocked(index: Int, callback: IDPDramaListener.Callback) {
        NounLogger.d("DramaDetailPresenterIAA", "onDramaBlocked")
        val drama2 = drama ?: return
        RewardSDK.goReward(
            mView.getActivity(),
            SchemaModel.Builder()
                .setUrl("intent://get_reward?task_key=unlock_video&unlock_count=" + unlockCount + "&disable_reward=" + BootSettings.bootConfig.appConfig.disableReward)
                .build(),
            object : IGoRewardCallback() {
                override fun onSuccess(extra: JSONObject?, exposeView: IExposeView?) {
                    super.onSuccess(extra, exposeView)
                    // The index is recomputed at success time and advanced by unlockCount. For
                    // example, 5 with unlockCount 3 becomes 8, after which the blocked episode is
                    // released.
                    NounDramaManager.setUnlockIndex(drama2.id, NounDramaManager.resolveUnlockIndex(drama2, freeCount, unlockCount) + unlockCount)
                    // Notifies the player that the reward has arrived, which releases the blocked
                    // episode.
                    callback.onDramaRewardArrived()
                }

                // Any failure closes the detail view and logs the code and message; the player
                // callback is not notified.
                override fun onFail(code: Int, msg: String?) {
                    super.onFail(code, msg)
                    mView.finish()
                    NounLogger.e("DramaDetailPresenterIAA", "drama unlock failed, code = $code, message = $msg")
                }
            }
        )
    }

    override fun onResume() {}

    override fun onPause() {}

    /**
     * Bus events are received but ignored.
     */
    override fun onBusEvent(item: QueueItem?) {}
}
