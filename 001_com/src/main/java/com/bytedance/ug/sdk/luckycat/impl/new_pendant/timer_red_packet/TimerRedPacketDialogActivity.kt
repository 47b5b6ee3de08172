/*
 * Shows a full-screen dialog that offers a timed gift, plays a reward video when the gift is
 * claimed, and hands the parsed reward on to a result dialog and the pendant. The launching
 * activity calls start, which keeps a weak reference to itself and passes the task model in the
 * intent. onCreate builds the dialog and an optional countdown. The button and the countdown's end
 * both reach requestRewardData, guarded by the clicked flag. The ad callback parses the server
 * JSON in onTaskSuccess and then, in onTasksDone, shows the result and finishes, and every finish
 * posts an event that turns the pendant flag back on.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_red_packet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.UserLevel
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward
import com.bytedance.ug.sdk.luckycat.impl.act.BaseActivity
import com.bytedance.ug.sdk.luckycat.impl.dialog.CommonDialogView
import com.bytedance.ug.sdk.luckycat.impl.dialog.CommonRewardListView
import com.bytedance.ug.sdk.luckycat.impl.dialog.PopupTracker
import com.bytedance.ug.sdk.luckycat.impl.dialog.RewardResultDialog
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant.ShortPlayTimerTaskModel
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant.ShortPlayTimerTaskRewardModel
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant.TimerCountdown
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant.TimerPendantFlagConfig
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant.TimerPendantIntConfig
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.ad.CommonAdLoader
import com.alralin.nounsdk.proguard.ad.RewardTaskCallback
import com.alralin.nounsdk.proguard.event.EventBus
import java.lang.ref.WeakReference
import org.json.JSONObject

class TimerRedPacketDialogActivity : BaseActivity() {
    /**
     * Read from the intent extra in onCreate, before anything else touches it.
     */
    lateinit var model: ShortPlayTimerTaskModel
    lateinit var contentView: CommonDialogView
    /**
     * Null when rewardCountdown is 0, after the dialog finishes, or once the reward request has
     * started.
     */
    private var countDownTimer: TimerCountdown? = null
    /**
     * Set when a reward request starts so that a second button press or the timer's end can't
     * start a second video; onTasksDone sets it back to false.
     */
    private var clicked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These three window settings let the dialog draw under a translucent status bar.
        window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // Throws if the activity was started without a "model" extra, so it should only be opened
        // through start.
        model = intent?.getParcelableExtra("model")!!

        contentView = CommonDialogView(this, tag = "TimerRedPacketDialog", model.expressRit)
        contentView.run {
            setTopDrawable(R.drawable.alralin_timer_red_packet_gift)
            setTopTitle("追剧礼包")
            setTitle("恭喜获得追剧礼包")
            setBtnText("领取奖励")
            setBtnIcon(R.drawable.alralin_timer_red_packet_tv_icon)

            setCloseClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    PopupTracker.reportPopupClick("time", "close")
                    this@TimerRedPacketDialogActivity.finish()
                    Logger.d("TimerRedPacketDialogActivity", "TimerRedPacketActivity close onClick.")
                }
            })

            setBtnOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Ignores taps while a reward request is already running.
                    if (this@TimerRedPacketDialogActivity.clicked) {
                        return
                    }
                    this@TimerRedPacketDialogActivity.clicked = true
                    this@TimerRedPacketDialogActivity.requestRewardData()
                    PopupTracker.reportPopupClick("time", "main_btn")
                }
            })
        }

        // A null rewardCountdown throws here, and 0 means no countdown is created at all.
        val totalSeconds = model.rewardCountdown!!
        if (0 != totalSeconds) {
            // Runs for totalSeconds × 1000 ms and ticks each second, so a value of 5 gives 5000 ms
            // and passes the remaining time to setCountDown on each tick.
            this.countDownTimer = TimerCountdown(
                totalSeconds.toLong() * 1000,
                1000,
                onTickCallback = { remaining ->
                    this@TimerRedPacketDialogActivity.contentView.setCountDown(remaining)
                },
                onFinishCallback = {
                    // Countdown ran out: claim the reward automatically unless already clicked.
                    if (!this@TimerRedPacketDialogActivity.clicked) {
                        this@TimerRedPacketDialogActivity.clicked = true
                        this@TimerRedPacketDialogActivity.requestRewardData()
                        PopupTracker.reportPopupClick("time", "main_btn_autoad")
                    }
                }
            )
            this.countDownTimer?.start()
        }

        // The dialog body lists the largest experience and cash amounts that the model says can be
        // earned.
        contentView.setContent(CommonRewardListView(this).apply {
            setupItems(listOf(
                Reward("exp", model.availableGettingCashMaxExp),
                Reward("rmb", model.availableGettingCashMaxAmount)
            ))
        })

        contentView.showExpressAd()

        setContentView(contentView)

        PopupTracker.reportPopupShow("time")
    }

    /**
     * Stops the countdown and posts a TimerPendantFlagConfig with enabled set to true. This
     * happens on every call, whether the dialog was closed or the reward flow ended.
     */
    override fun finish() {
        super.finish()
        this.countDownTimer?.cancel()
        this.countDownTimer = null

        val flagConfig = TimerPendantFlagConfig()
        flagConfig.enabled = true
        EventBus.getInstance().post(flagConfig)
    }

    override fun onResume() {
        super.onResume()
        // Resumes and pauses the countdown with the activity's lifecycle, and does nothing when
        // there is no timer.
        this.countDownTimer?.resume()
    }

    override fun onPause() {
        super.onPause()
        this.countDownTimer?.pause()
    }

    // Shows the reward video and passes the rewards it earned on.
    private fun requestRewardData() {
        // Cancels the countdown first so that its finish callback can't trigger a second
        // auto-claim while the video runs.
        this.countDownTimer?.cancel()
        this.countDownTimer = null
        CommonAdLoader.showExcitingVideoAdWithTask(
            this,
            CommonAdLoader.ExcitingVideoAdRequest(rit = model.adRit ?: "", enterFrom = "timer_redpack"),
            "timer_redpack",
            null,
            true,
            object : RewardTaskCallback() {
                private var reward: ShortPlayTimerTaskRewardModel? = null

                fun setResult(result: ShortPlayTimerTaskRewardModel?) {
                    this.reward = result
                }

                // Builds a new reward model from the server JSON. When jsonObject is null, the
                // model ends up with an empty reward list, zero counts, and gold and rmb of 0 with
                // no user level.
                override fun onTaskSuccess(success: Boolean, jsonObject: JSONObject?) {
                    super.onTaskSuccess(success, jsonObject)
                    this.reward = ShortPlayTimerTaskRewardModel()
                    val rewards = ArrayList<Reward>().apply {
                        if (jsonObject != null) {
                            jsonObject.optJSONArray("reward_list")?.let { array ->
                                for (index in 0 until array.length()) {
                                    // Each reward_list element is cast to JSONObject. Its type and
                                    // amount become one Reward, and optInt gives 0 for a missing
                                    // amount.
                                    val view = array.get(index) as JSONObject
                                    val fst: String = view.optString("type")
                                    val amount = view.optInt("amount")
                                    this.add(Reward(fst, amount))
                                }
                            }
                        }
                    }
                    this.reward?.rewards = rewards

                    if (jsonObject != null) {
                        jsonObject.optJSONObject("timer_redpack")?.let {
                            // optInt gives 0 for missing keys. With action_times 5 and times 2,
                            // residualTaskCount becomes 3.
                            this.reward?.residualTaskCount = it.optInt("action_times") - it.optInt("times")
                            this.reward?.videoViewingDuration = it.optInt("interval")
                        }
                    }

                    var gold = 0
                    var rmb = 0
                    if (jsonObject != null) {
                        jsonObject.optJSONArray("reward_data_list")?.let { rewardDataList ->
                            var displayGold: Int? = -1
                            var displayRmb: Int? = -1
                            for (index in 0 until rewardDataList.length()) {
                                val currentRewardDataItem = rewardDataList.get(index) as? JSONObject
                                        ?: continue
                                if (currentRewardDataItem.optString("reward_type") == "rmb") {
                                    rmb = currentRewardDataItem.optInt("reward_amount")
                                } else if (currentRewardDataItem.optString("reward_type") == "gold") {
                                    gold = currentRewardDataItem.optInt("reward_amount")
                                } else if (currentRewardDataItem.optString("reward_type") == "display_gold") {
                                    displayGold = currentRewardDataItem.optInt("reward_amount")
                                } else if (currentRewardDataItem.optString("reward_type") == "display_rmb") {
                                    displayRmb = currentRewardDataItem.optInt("reward_amount")
                                }
                            }

                            // For example, gold 100 with display_gold 120 results in 120. With no
                            // display_gold entry, gold stays at 100.
                            displayGold?.takeIf { it >= 0 }?.let { gold = it }
                            displayRmb?.takeIf { it >= 0 }?.let { rmb = it }
                        }
                    }
                    this.reward?.currentReward = CurrentRewardData(
                            gold,
                            rmb,
                            jsonObject?.optJSONObject("user_data")?.let { UserLevel.fromJson(it) }
                    )

                    // Tells the pendant the new video interval (primaryValue) and remaining task
                    // count (secondaryValue), with 0 when the reward model is null.
                    EventBus.getInstance()
                        .post(TimerPendantIntConfig().apply {
                            this.primaryValue = reward?.videoViewingDuration ?: 0
                            this.secondaryValue = reward?.residualTaskCount ?: 0
                            Logger.d(
                                "TimerRedPacketDialogActivity",
                                "send TaskUpdateEvent, videoViewingDuration = ${this.primaryValue}, residualTaskCount = ${this.secondaryValue}"
                            )
                        })
                }

                override fun onTasksDone(success: Boolean, rewarded: Boolean) {
                    super.onTasksDone(success, rewarded)
                    // Clears the guard so the button works again if the activity is still showing.
                    this@TimerRedPacketDialogActivity.clicked = false
                    // reward is non-null only if onTaskSuccess ran. In that case the result dialog
                    // is shown on the launching activity, because this activity finishes straight
                    // after.
                    if (this.reward != null) {
                        this.reward?.rewards?.let { rewardItems ->
                            activityRef?.get()?.let { act ->
                                RewardResultDialog(act,
                                    rewardList = rewardItems, showBulletAnim = true,
                                        currentRewardData = this.reward?.currentReward).show()
                            }
                        }
                        this@TimerRedPacketDialogActivity.finish()
                    } else {
                        this@TimerRedPacketDialogActivity.finish()
                    }
                }

                override fun onTaskResult(success: Boolean, jsonObject: JSONObject?) {
                    super.onTaskResult(success, jsonObject)
                }
            },
            false)
    }

    companion object {
        /**
         * Called from an Activity context. The NEW_TASK flag is added and the model travels as a
         * parcelable extra named "model".
         */
        fun start(context: Activity, detail: ShortPlayTimerTaskModel) {
            activityRef = WeakReference(context)
            val intent = Intent(context, TimerRedPacketDialogActivity::class.java).also { intent ->
                intent.putExtra("model", detail)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Shared by all instances: each call to start replaces it, and onTasksDone reads the
         * latest value to show the result dialog.
         */
        private var activityRef: WeakReference<Activity>? = null
    }
}
