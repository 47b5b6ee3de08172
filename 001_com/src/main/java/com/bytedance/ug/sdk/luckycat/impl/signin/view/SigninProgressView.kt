package com.bytedance.ug.sdk.luckycat.impl.signin.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.alralin.nounsdk.proguard.signin.DayReward

/**
 * The row of sign-in days in the done dialog: one cell per day with its reward; the days already
 * signed (the first signinNum) are marked, and today's cell reads "今天" once it has been shown.
 */
class SigninProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setRewards(rewards: List<DayReward>, signinNum: Int, showedToday: Boolean) {
        removeAllViews()
        rewards.forEachIndexed { index, reward ->
            val signed = index < signinNum
            addView(TextView(context).apply {
                gravity = Gravity.CENTER
                val today = showedToday && index == signinNum - 1
                text = (if (today) "今天" else "第${index + 1}天") + "\n" +
                        (if (reward.rewardType == "rmb") String.format("%.2f元", reward.rewardAmount / 100.0)
                        else "${reward.rewardAmount}")
                setTextColor(if (signed) Color.WHITE else Color.parseColor("#D32F2F"))
                setBackgroundColor(if (signed) Color.parseColor("#E53935") else Color.parseColor("#FFEBEE"))
                val pad = (6 * resources.displayMetrics.density).toInt()
                setPadding(pad, pad, pad, pad)
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
