/*
 * Provides the rocket level-up pendant on top of the shared progress pendant. Clicking while
 * progress is short opens a LevelUpDialog with the count still missing. Clicking while a reward is
 * available fetches it through ExpTaskManager, shows a RewardResultDialog when the activity is
 * still alive, and rebinds the progress model returned with the reward. A requesting flag blocks
 * overlapping claims until the success or error callback clears it.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward
import com.bytedance.ug.sdk.luckycat.api.new_pendant.LevelUpPendantConfig
import com.bytedance.ug.sdk.luckycat.impl.dialog.RewardResultDialog
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.adcache.SettingsManager
import com.alralin.nounsdk.proguard.eu.ExpReward
import com.alralin.nounsdk.proguard.eu.ExpTaskManager
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.reward2.RewardCallback
import org.json.JSONObject

/**
 *@Package: com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task
 *@Description: 火箭
 */
class RocketPendantView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    val config: LevelUpPendantConfig
) :
    AdProcessPendantView(context, attrs, defStyleAttr, defStyleRes) {

    override fun styleIcon(iv: ImageView) {
        iv.setImageDrawable(context.getDrawable(R.drawable.alralin_pendant_icon_rocket))
    }

    override fun getPendantName(): String {
        return "levelup"
    }

    @Override
    override fun onNotEnough() {
        // The remaining count is actionTimes minus times, for example 5 - 3 = 2.
        val model = mModel!!
        LevelUpDialog(
            context,
            model.actionTimes - model.times,
            SettingsManager.expMaxDisplay,
            true
        ).show()
    }

    /**
     * Converts -20dp to pixels, giving the icon a negative margin.
     */
    override fun getIconMarginInPix(): Int {
        return UIUtils.dip2Px(context, -20f).toInt()
    }

    /**
     * Adds show_page, taken from config.enterFrom, to the pendant's log data.
     */
    override fun getPendantLogExtra(): JSONObject? {
        return JSONObject().also {
            it.put("show_page", config.enterFrom)
        }
    }

    /**
     * Set before the fetch starts and cleared in both callbacks, so repeated taps during a request
     * are ignored.
     */
    private var requesting: Boolean = false
    @Override
    override fun claimReward() {
        if (requesting) return
        requesting = true
        ExpTaskManager.fetchExpVideoReward(object : RewardCallback<ExpReward?> {
            override fun onSuccess(data: ExpReward?, cardData: CurrentRewardData?) {
                requesting = false
                // A null reward clears the flag but shows no dialog and keeps the current model.
                data ?: return
                val activity = ContextUtils.getActivity(context)
                // The dialog is shown only for a live activity, but the rebind below runs either
                // way.
                if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                    RewardResultDialog(
                        activity,
                        rewardList = listOf(Reward(data.rewardType, data.rewardAmount)),
                        showBulletAnim = true,
                        currentRewardData = cardData,
                        showDialogKey = "levelup_success"
                    ).show()
                }
                // Rebinding with the returned model refreshes the pendant, for example moving it
                // to End once the daily limit is reached.
                bindModel(data.processModel)
            }

            override fun onError(code: Int, msg: String) {
                // On error the model is left unchanged, so the user can tap again after the toast.
                requesting = false
                LuckyCatConfigManager.getInstance().showToast(context, "领取失败，请稍后重试")
            }
        })
    }

}
