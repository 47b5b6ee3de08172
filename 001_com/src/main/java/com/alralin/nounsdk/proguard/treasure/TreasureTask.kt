/*
 * Treasure-task variant of RewardDoneDialog that logs the ad-again show and click events, each
 * tagged with its task name.
 */
package com.alralin.nounsdk.proguard.treasure

import android.app.Activity
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.reward.RewardDoneDialog
import org.json.JSONObject

class TreasureTask(context: Activity) : RewardDoneDialog(context) {
    /**
     * Used as the task_name value in both logged events.
     */
    override fun getTaskName() = "treasure_task"

    override fun onRewardReady() {
        LuckyCatConfigManager.getInstance().sendAppLogEvent("inspire_ad_again_show",
            JSONObject().apply {
                put("task_name", getTaskName())
            }
        )
    }

    /**
     * Sends the click event under the same task name as the show event.
     */
    override fun onDoneClicked() {
        LuckyCatConfigManager.getInstance().sendAppLogEvent("inspire_ad_again_click",
            JSONObject().apply {
                put("task_name", getTaskName())
            }
        )
    }

}
