/*
 * Answers updateOneTimeTaskDone on the main thread with an AutoRewardResult, or an error code and
 * message.
 */
package com.bytedance.ug.sdk.luckycat.api.custom_task

interface IUpdateOneTimeTaskCallback {
    fun onSuccess(result: AutoRewardResult)

    fun onFailed(errCode: Int, errMsg: String)
}
