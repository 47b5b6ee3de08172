package com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.alralin.nounsdk.noun_lite.R

/**
 * Told when the rocket (level-up) task is not done yet: how many more ads to watch and the
 * experience that unlocks; closes on its button.
 */
class LevelUpDialog(
    context: Context,
    private val remainingTimes: Int,
    private val expMaxDisplay: String,
    private val cancelable: Boolean
) : Dialog(context, R.style.alralin_luckycat_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alralin_dialog_ad_process_not_enough)
        setCancelable(cancelable)
        findViewById<TextView>(R.id.tv_title)?.text = "再看${remainingTimes}个视频即可升级，最高可得${expMaxDisplay}经验"
        findViewById<ImageView>(R.id.iv_close)?.setOnClickListener { dismiss() }
    }
}
