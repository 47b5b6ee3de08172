package com.bytedance.ug.sdk.luckycat.api.callback

/** Answers which ad slot (rit) serves a task's reward video. */
interface ITaskInfoCallback {
    fun onSuccess(ritId: String)

    fun onFailed(errorCode: Int, errorMsg: String?)
}
