package com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.alralin.nounsdk.noun_lite.R

/** Told when a pendant's task is not done yet: the title says what is left; closes on its button. */
open class TaskNotDoneDialog(
    context: Context,
    private val title: String,
    private val cancelable: Boolean
) : Dialog(context, R.style.alralin_luckycat_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alralin_dialog_ad_process_not_enough)
        setCancelable(cancelable)
        findViewById<TextView>(R.id.tv_title)?.text = title
        findViewById<ImageView>(R.id.iv_close)?.setOnClickListener { dismiss() }
    }
}
