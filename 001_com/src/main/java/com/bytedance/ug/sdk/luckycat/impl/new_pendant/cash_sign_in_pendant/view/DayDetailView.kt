/*
 * Renders one day cell of a sign-in reward row: the reward icon, the amount, and a status label
 * chosen by comparing the cell's day with the current day. All binding happens once, in the
 * constructor, and nothing in this class binds the cell again later.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.cash_sign_in_pendant.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.es.DayReward

class DayDetailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0, val day: Int, val today: Int, val detail: DayReward) :
    FrameLayout(context, attrs) {

    init {
        // Inflated without a root, so the layout's own root params are dropped; explicit
        // match-parent params are supplied on addView instead.
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.luckycat_cash_sign_in_day, null, false)
        addView(view, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        bindDay()
    }

    private fun bindDay() {
        LuckyCatConfigManager.getInstance().loadImageWithLoader(detail.rewardIcon, findViewById<ImageView>(R.id.icon_iv), context.getDrawable(R.drawable.luckycat_cash_sign_in_redpack))

        // rewardAmount is treated as hundredths and shown with one decimal, so 150 becomes 1.5
        // before the suffix.
        findViewById<TextView>(R.id.amount_tv).text = "${String.format("%.1f", detail.rewardAmount * 0.01F)}元"

        // A past day always gets the dimmed claimed style. Only the current day checks
        // rewardStatus: 2 gives that same dimmed style and any other value gives the red pending
        // label. Future days show their day number.
        if(day == today) {
            if (detail.rewardStatus == 2) {
                findViewById<LinearLayout>(R.id.day_view).alpha = 0.5F
                findViewById<TextView>(R.id.day_tv).text = "已领取"
                findViewById<TextView>(R.id.day_tv).setTextColor(Color.parseColor("#66FFFFFF"))
            } else {
                findViewById<TextView>(R.id.day_tv).text = "待领取"
                findViewById<TextView>(R.id.day_tv).setTextColor(Color.parseColor("#E64949"))
            }
        } else if (day < today) {
            findViewById<LinearLayout>(R.id.day_view).alpha = 0.5F
            findViewById<TextView>(R.id.day_tv).text = "已领取"
            findViewById<TextView>(R.id.day_tv).setTextColor(Color.parseColor("#66FFFFFF"))
        } else {
            findViewById<TextView>(R.id.day_tv).text = "第${day}天"
            findViewById<TextView>(R.id.day_tv).setTextColor(Color.parseColor("#66FFFFFF"))
        }
    }

}
