/*
 * Shows a treasure-chest entrance whose label is a countdown, a ready text or a done-for-today
 * text, driven by the cur_time and next_time seconds that checkReward returns for the treasure
 * task. Construction, refresh and each reward callback pass that JSON to applyRewardData, which
 * cancels any running timer and may start a new RewardCountDownTimer. A tap checks the task and,
 * if it is available, opens the returned schema with goReward. rewardPending and clickInProgress
 * gate taps and refreshes.
 */
package com.bytedance.ug.sdk.luckycat.impl.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bytedance.ug.sdk.luckycat.api.callback.ICheckRewardCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.model.CheckRewardResult
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.bytedance.ug.sdk.luckycat.api.view.ITaskEntrance
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.lizard.LuckyCatManager
import com.alralin.nounsdk.proguard.event2.EventLogger

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale

import org.json.JSONObject

/**
 *
 * 福利入口
 *
 */

class TreasureChestTaskEntrance @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ITaskEntrance {

    /**
     * Lazy, so the string is read from the view's context on first use; the click handler compares
     * the label against it to detect the done state.
     */
    private val textTaskDone: String by lazy {
        context.getString(R.string.task_treasure_chest_done)
    }

    private lateinit var taskEntranceTv: TextView
    private lateinit var taskEntranceIv: ImageView

    /**
     * Set on each countdown tick and cleared when the timer finishes or new reward data arrives;
     * while it is set, refresh skips the check and taps only toast.
     */
    private var rewardPending = false
    /**
     * Set by a tap and cleared on every end of claimReward: check failure, a status other than
     * available, or either goReward result.
     */
    private var clickInProgress = false
    private var rewardTimer: CountDownTimer? = null

    /**
     * Holds the entrance through a WeakReference so a running timer does not keep the view alive;
     * each callback skips the update once the view is gone.
     */
    private class RewardCountDownTimer(
        private val entranceRef: WeakReference<TreasureChestTaskEntrance>,
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            var entrance = entranceRef.get()
            if (entrance != null) {
                entrance.rewardPending = true
            }

            // Builds whole hours, minutes within the hour and seconds within the minute, each
            // padded to two digits. For example, 3725000 ms is 3725 s, which gives 1, 2 and 5 and
            // the text 01:02:05.
            val time = StringBuilder()

            val day = millisUntilFinished / 1000 / 3600
            val hour = (millisUntilFinished / 1000 % 3600) / 60
            val min = millisUntilFinished / 1000 % 3600 % 60

            if (day < 10) {
                time.append('0')
            }
            time.append(day).append(':')
            if (hour < 10) {
                time.append('0')
            }
            time.append(hour).append(':')
            if (min < 10) {
                time.append('0')
            }
            time.append(min)
            entrance = entranceRef.get()
            if (entrance != null) {
                entrance.setText(time.toString())
            }
        }

        /**
         * Ending the countdown re-enables taps and refresh, and the label returns to the plain
         * chest text.
         */
        override fun onFinish() {
            val entrance = entranceRef.get()
            if (entrance != null) {
                entrance.rewardPending = false
            }
            entranceRef.get()?.let {
                it.setText(it.context.getString(R.string.task_treasure_chest))
            }
        }

    }


    /**
     * Two-step claim: checkReward updates the label from its data, then, only when the task status
     * is available, goReward opens the returned schema, and its success data updates the label
     * again.
     */
    private fun claimReward() {


        val goRewardCallback = object : IGoRewardCallback() {
            override fun onSuccess(data: JSONObject?, exposeView: IExposeView?) {
                data?.let {
                    applyRewardData(it)
                }
                clickInProgress = false
            }

            override fun onFail(code: Int, msg: String?) {
                msg?.let {
                    LuckyCatConfigManager.getInstance().showToast(context, it)
                }
                clickInProgress = false
            }
        }

        LuckyCatManager.getInstance().checkReward("treasure", object : ICheckRewardCallback {
            override fun onSuccess(result: CheckRewardResult) {
                result.data?.let {
                    applyRewardData(it)
                }

                //taskStatus:0-可去完成
                if (result.taskStatus == CheckRewardResult.TASK_STATUS_AVAILABLE) {
                    val model =
                        SchemaModel.Builder().setUrl(result.schema)
                    LuckyCatManager.getInstance().goReward(context, model.build(), goRewardCallback)
                } else {
                    clickInProgress = false
                }
            }

            override fun onFail(code: Int, msg: String?) {
                msg?.let {
                    LuckyCatConfigManager.getInstance().showToast(context, it)
                }
                clickInProgress = false
            }

        })
    }

    /**
     * Skipped while a countdown runs, so an active timer is not restarted; otherwise the same
     * treasure check reloads the label, and failures are only logged.
     */
    override fun refresh() {
        if (rewardPending) {
            return
        }
        LuckyCatManager.getInstance().checkReward("treasure", object : ICheckRewardCallback {
            override fun onSuccess(result: CheckRewardResult) {
                result.data?.let {
                    applyRewardData(it)
                }
            }

            override fun onFail(code: Int, msg: String?) {
                Logger.d("TreasureChestTaskEntrance", "checkTaskReward failed")
            }

        })
    }

    /**
     * Times are seconds, multiplied by 1000 for the date format. If cur_time and next_time fall on
     * different calendar days in the default time zone, the done text is shown and no timer
     * starts.
     */
    private fun applyRewardData(rewardData: JSONObject) {
        try {
            // getLong throws when a key is missing or unreadable as a number, so the catch runs
            // before the old timer is cancelled and the label is left unchanged.
            val curTime = rewardData.getLong("cur_time")
            val nextTime = rewardData.getLong("next_time")
            rewardTimer?.cancel()
            rewardPending = false
            val sdf = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
            if (sdf.format(curTime * 1000) != sdf.format(nextTime * 1000)) {
                setText(textTaskDone)
                return
            }
            // A gap over one second starts a countdown that ticks every 1000 ms. For example,
            // cur_time 1000 and next_time 1600 give diff 600 and a 600000 ms timer. A gap of one
            // second or less, including a negative one, shows the ready text at once.
            val diff = nextTime - curTime
            if (diff > 1) {
                val countDownTimer =
                    RewardCountDownTimer(WeakReference(this), diff * 1000, 1000)
                countDownTimer.start()
                rewardTimer = countDownTimer
            } else {
                setText(context.getString(R.string.task_treasure_chest))
            }
        } catch (exception: Exception) {
            Logger.e("An exception occurred on process reward data.")
        }
    }

    private fun setText(text: String) {
        taskEntranceTv.text = text
    }


    init {
        val contentView =
            LayoutInflater.from(context)
                .inflate(
                    com.alralin.nounsdk.noun_lite.R.layout.luckcat_open_treasure_chest_entrance,
                    null,
                    false
                )
        addView(
            contentView,
            LayoutParams(
                UIUtils.dip2Px(context, 75.5F).toInt(),
                UIUtils.dip2Px(context, 75.5F).toInt()
            )
        )
        // Looked up before the first checkReward, because its callback writes the label through
        // the lateinit taskEntranceTv.
        taskEntranceTv = findViewById(com.alralin.nounsdk.noun_lite.R.id.tv_task_entrance)
        taskEntranceIv = findViewById(com.alralin.nounsdk.noun_lite.R.id.iv_task_entrance)

        LuckyCatManager.getInstance().checkReward("treasure", object : ICheckRewardCallback {
            override fun onSuccess(result: CheckRewardResult) {
                result.data?.let {
                    applyRewardData(it)
                }
            }

            override fun onFail(code: Int, msg: String?) {
                Logger.d("TreasureChestTaskEntrance", "checkTaskReward failed")
            }
        })

        setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (clickInProgress) {
                    return
                }
                // During a countdown, or once the day's chest is done, a tap only toasts: the
                // waiting-for-tomorrow message when the label is the done text, and the
                // waiting-for-countdown message otherwise.
                if (rewardPending || taskEntranceTv.text == textTaskDone) {
                    if (taskEntranceTv.text == textTaskDone) {
                        LuckyCatConfigManager.getInstance().showToast(
                            context,
                            context.getString(R.string.task_treasure_chest_toast_waiting_tomorrow)
                        )
                    } else {
                        LuckyCatConfigManager.getInstance().showToast(
                            context,
                            context.getString(R.string.task_treasure_chest_toast_waiting_count)
                        )
                    }
                    return
                }
                clickInProgress = true
                claimReward()

                // Logged only for taps that start a claim, not for taps stopped by the guards
                // above.
                EventLogger.trackEvent("do_task_click", "task_name" to "treasure")
            }
        })
    }

    override fun getView(): View {
        return this
    }

    override fun create(x: Float, y: Float) {
    }

    override fun destroy() {
    }

    companion object

}
