/*
 * Hands over one TaskExtra, the fields CustomTaskManager.taskBody writes into a task request.
 */
package com.bytedance.ug.sdk.luckycat.api.callback

import com.bytedance.ug.sdk.luckycat.api.custom_task.TaskExtra

interface ITaskExtraCallback {
    fun setTaskExtra(taskExtra: TaskExtra)
}
