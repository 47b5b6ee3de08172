/*
 * Builds a centred horizontal row of red text cells, one per reward in list order. Each call to
 * setupItems rebuilds the row from scratch, so the row only ever shows the latest list.
 */
package com.bytedance.ug.sdk.luckycat.impl.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward

/** One row per reward of a dialog: "+amount unit", with rmb shown in yuan (amount in fen). */
class CommonRewardListView(context: Context) : LinearLayout(context) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setupItems(rewards: List<Reward>) {
        // Old cells are dropped first, so calling this again replaces the row instead of adding to
        // it. An empty list leaves the row empty.
        removeAllViews()
        rewards.forEach { reward ->
            addView(TextView(context).apply {
                text = label(reward)
                setTextColor(Color.parseColor("#D32F2F"))
                textSize = 16f
                val pad = (8 * resources.displayMetrics.density).toInt()
                setPadding(pad, pad, pad, pad)
            })
        }
    }

    /**
     * For example, an "rmb" reward of 150 fen reads "+1.50元". A type other than rmb, gold or exp
     * shows only the bare amount, such as "+150".
     */
    private fun label(reward: Reward): String = when (reward.rewardType) {
        "rmb" -> "+" + String.format("%.2f", reward.rewardAmount / 100.0) + "元"
        "gold" -> "+" + reward.rewardAmount + "金币"
        "exp" -> "+" + reward.rewardAmount + "经验"
        else -> "+" + reward.rewardAmount
    }
}
