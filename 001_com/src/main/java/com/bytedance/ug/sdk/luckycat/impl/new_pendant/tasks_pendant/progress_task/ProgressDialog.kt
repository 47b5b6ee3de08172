package com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.alralin.nounsdk.noun_lite.R

/** Told when the chat-app task is not done yet: how many more to do for the reward amount. */
class ProgressDialog(
    context: Context,
    private val remainingCount: Int,
    private val rewardAmount: String,
    private val cancelable: Boolean
) : Dialog(context, R.style.alralin_luckycat_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alralin_dialog_ad_process_not_enough)
        setCancelable(cancelable)
        findViewById<TextView>(R.id.tv_title)?.text = "再完成${remainingCount}次即可领取${rewardAmount}"
        findViewById<ImageView>(R.id.iv_close)?.setOnClickListener { dismiss() }
    }
}
