package com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task

import android.content.Context

/**
 * Told when the rocket (level-up) task is not done yet: how many more ads to watch and the
 * experience that unlocks; closes on its button.
 */
class LevelUpDialog(
    context: Context,
    remainingTimes: Int,
    expMaxDisplay: String,
    cancelable: Boolean
) : TaskNotDoneDialog(context, "再看${remainingTimes}个视频即可升级，最高可得${expMaxDisplay}经验", cancelable)
