package com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task

import android.content.Context

/** Told when the chat-app task is not done yet: how many more to do for the reward amount. */
class ProgressDialog(
    context: Context,
    remainingCount: Int,
    rewardAmount: String,
    cancelable: Boolean
) : TaskNotDoneDialog(context, "再完成${remainingCount}次即可领取${rewardAmount}", cancelable)
