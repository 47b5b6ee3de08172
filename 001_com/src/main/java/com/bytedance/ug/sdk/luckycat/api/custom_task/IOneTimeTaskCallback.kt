/*
 * Answers getOneTimeTaskStatus on the main thread with a TaskStatus, or an error code and message.
 */
package com.bytedance.ug.sdk.luckycat.api.custom_task

interface IOneTimeTaskCallback {
    fun onSuccess(taskStatus: TaskStatus)

    fun onFailed(errCode: Int, errMsg: String)
}
