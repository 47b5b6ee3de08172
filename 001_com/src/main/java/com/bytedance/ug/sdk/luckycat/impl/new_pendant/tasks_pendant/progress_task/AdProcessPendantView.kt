/*
 * Maps a ProcessModel's three statuses (End, Available, NotEnough) onto a progress-task pendant's
 * log status, button text, background, text color and click handling, while subclasses supply what
 * claiming and the not-enough case actually do. bindModel stores the model and then calls refresh,
 * so the view's appearance follows whichever model was bound last. The text, background and color
 * getters dereference the model with !!, so they throw until bindModel has run, whereas
 * getPendantStatus, startAnimation and onClick return early when no model is bound.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.LogHelper
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.StatusPendantView
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.eu.ProcessModel
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager

/**
 *@Package: com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task
 *@Description: 带进度任务挂件通用UI, 包括火箭升级
 */
abstract class AdProcessPendantView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    StatusPendantView(context, attrs) {

    /**
     * Null until the first bindModel call, and replaced as a whole on each later bind.
     */
    protected var mModel: ProcessModel? = null

    /**
     * With no model bound yet this reports normal; otherwise End maps to done, Available to
     * receive and NotEnough to ongoing.
     */
    override fun getPendantStatus(): LogHelper.WidgetStatus {
        val model = this.mModel ?: return LogHelper.WidgetStatus.normal
        return when (model.statusType) {
            ProcessModel.Status.End -> LogHelper.WidgetStatus.done
            ProcessModel.Status.Available -> LogHelper.WidgetStatus.receive
            ProcessModel.Status.NotEnough -> LogHelper.WidgetStatus.ongoing
        }
    }

    /**
     * Started only from startAnimation, and the safe call means nothing happens while this is
     * null.
     */
    private var animator: ValueAnimator? = null

    /**
     * Plays only while a reward is claimable; with no model or any other status the call does
     * nothing.
     */
    fun startAnimation() {
        val model = this.mModel ?: return
        if (model.statusType == ProcessModel.Status.Available) {
            animator?.start()
        }
    }

    override fun getButtonText(): String {
        val model = this.mModel!!
        return when (model.statusType) {
            ProcessModel.Status.End -> "明天再来"
            // Shows progress as a count, for example times 3 and actionTimes 5 display as "3/5".
            ProcessModel.Status.NotEnough -> "${model.times}/${model.actionTimes}"
            ProcessModel.Status.Available -> "立即领取"
        }
    }

    override fun getButtonBackground(): Drawable {
        val model = this.mModel!!
        return when (model.statusType) {
            ProcessModel.Status.End -> context.resources.getDrawable(R.drawable.alralin_pendant_bg_end)
            ProcessModel.Status.NotEnough -> context.resources.getDrawable(R.drawable.alralin_pendant_bg_not_enough)
            ProcessModel.Status.Available -> context.resources.getDrawable(R.drawable.alralin_pendant_bg_available)
        }
    }

    override fun getTextColor(): Int {
        val model = this.mModel!!
        return when (model.statusType) {
            ProcessModel.Status.End -> Color.WHITE
            ProcessModel.Status.NotEnough -> Color.parseColor("#C35C21")
            ProcessModel.Status.Available -> Color.parseColor("#EE342A")
        }
    }

    /**
     * The model is stored before refresh so that the refresh reads the new status rather than the
     * previous one.
     */
    fun bindModel(model: ProcessModel) {
        this.mModel = model
        refresh()
    }

    /**
     * End shows a toast that includes the model's maxRewardTimes, Available goes straight to
     * claimReward, and NotEnough is decided by isAdRequired.
     */
    override fun onClick() {
        val model = this.mModel ?: return
        when (model.statusType) {
            ProcessModel.Status.End -> {
                Logger.d("AdProcessPendant", "onClick today exceed limit")
                LuckyCatConfigManager.getInstance().showToast(
                    context, "每日可领${model.maxRewardTimes}次，" +
                            "今日次数已用完～"
                )
            }
            ProcessModel.Status.Available -> {
                Logger.d("AdProcessPendant", "onClick go reward")
                claimReward()
            }
            ProcessModel.Status.NotEnough -> {
                Logger.d("AdProcessPendant", "onClick need more")
                // The default false routes to onNotEnough, and a subclass that overrides
                // isAdRequired to return true sends incomplete progress through the claim flow as
                // well.
                if(isAdRequired()){
                    claimReward()
                }else {
                    onNotEnough()
                }
            }
        }
    }

    /**
     * 进度不足时点击是否仍走领取流程
     */
    open fun isAdRequired(): Boolean = false

    /**
     * Called when progress is incomplete and isAdRequired returns false.
     */
    abstract fun onNotEnough()

    /**
     * Called for Available, and for NotEnough when isAdRequired is true.
     */
    abstract fun claimReward()

}
