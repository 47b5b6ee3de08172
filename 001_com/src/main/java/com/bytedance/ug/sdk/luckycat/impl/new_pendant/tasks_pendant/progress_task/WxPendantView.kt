/*
 * Shows a pendant that, when its reward is claimed, opens a rotate dialog through
 * WxRotateDialogManager using the task detail passed in beforehand with setTaskDetail. While
 * attached to a window, the view listens on the shared EventBus. An AdPreloadEvent that asks for
 * preload starts a reward video ad load if the model status is Available. Claiming the reward also
 * triggers that preload, but each view instance starts the load at most once. When progress is
 * short, a ProgressDialog shows the remaining count and the largest node reward.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.RewardData
import com.bytedance.ug.sdk.luckycat.api.new_pendant.WxPendantConfig
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task.wx_rotate.WxRotateCallback
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task.wx_rotate.WxRotateDialogManager
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.event.AdPreloadEvent
import com.alralin.nounsdk.proguard.event.Event
import com.alralin.nounsdk.proguard.event.EventBus
import com.alralin.nounsdk.proguard.event.EventListener
import com.alralin.nounsdk.proguard.eu.ProcessModel
import com.alralin.nounsdk.proguard.eu.WxTaskDetail as TaskDetail
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONObject

/**
 * 微信挂件
 */
class WxPendantView
@JvmOverloads
constructor(context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0,
            defStyleRes: Int = 0,
            val config: WxPendantConfig) : AdProcessPendantView(context, attrs, defStyleAttr, defStyleRes),
    EventListener {

    protected var mTaskDetail: TaskDetail? = null
    // Blocks repeated claims while a dialog is open; only the dialog's end callback clears it.
    private var running = false
    // Set once a load is started and never cleared, so each view requests at most one preload.
    private var adPreloadStarted = false

    fun setTaskDetail(detail: TaskDetail) {
        this.mTaskDetail = detail
    }

    override fun styleIcon(iv: ImageView) {
        iv.setImageDrawable(context.getDrawable(R.drawable.alralin_pendant_icon_wx))
    }

    override fun getPendantName(): String {
        return "turntable"
    }

    override fun onNotEnough() {
        // The remaining count is actionTimes minus times, so 10 and 7 give 3. The reward text is
        // the largest rewardAmount among nodes, or 0 when there is no detail or no nodes. Throws
        // if mModel is null.
        ProgressDialog(context, mModel!!.actionTimes - mModel!!.times, (mTaskDetail?.nodes?.maxOfOrNull { it.rewardAmount } ?: 0).toString(), false).show()
    }

    override fun getIconMarginInPix(): Int {
        return UIUtils.dip2Px(context, -5.0f).toInt()
    }

    public override fun getPendantLogExtra(): JSONObject? {
        val jsonObject = JSONObject()
        return jsonObject.put("show_page", config.enterFrom)
    }

    override fun claimReward() {
        // With no task detail there is nothing to show, so the claim is ignored.
        if (running || mTaskDetail == null) {
            return
        }
        running = true
        mTaskDetail?.let {
            // The preload starts before the dialog launches, and does nothing if it already
            // started or is disabled.
            preloadAd()
            WxRotateDialogManager.launch(context, it, false, object : WxRotateCallback {
                override fun onEnd(code: Int, data: JSONObject?) {
                    running = false
                }
            })
        }
    }

    override fun isAdRequired(): Boolean {
        return true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with the registration in onAttachedToWindow, so a detached view stops receiving
        // events.
        EventBus.getInstance().unregister(this)
    }

    override fun onEvent(event: Event?) {
        if (event is AdPreloadEvent && event.shouldPreload()) {
            // Only the Available status triggers the preload; the event is ignored for any other
            // status.
            if (mModel?.statusType == ProcessModel.Status.Available) {
                preloadAd()
            }
        }
    }

    private fun preloadAd() {
        if (adPreloadStarted || !config.adPreloadEnable) {
            return
        }
        // Each early return leaves adPreloadStarted false, so a later event or claim can retry
        // once a rit and an activity are available.
        val rit = mTaskDetail?.rit ?: return
        val activity = ContextUtils.getActivity(context) ?: return
        Logger.i("wx pendant preload ad $rit")
        adPreloadStarted = true
        LuckyCatConfigManager.getInstance().loadRewardVideoAd(activity, rit, JSONObject(), RewardAdCallback())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getInstance().register(this)
    }

    // Both results are ignored; success or failure of the preloaded ad changes no state in this
    // view.
    class RewardAdCallback internal constructor() : IRewardVideoAdCallback {
        override fun onRewardSuccess(rewardData: RewardData) { }

        override fun onRewardFail(errorCode: Int, errorMsg: String?, sdkErrorCode: Int) { }
    }
}
