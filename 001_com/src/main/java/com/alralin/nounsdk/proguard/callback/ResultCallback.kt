package com.alralin.nounsdk.proguard.callback

/**
 * 通用异步结果回调：成功时 value 非空且 errCode 为 0。
 */
interface ResultCallback<T> {
    fun onResult(value: T?, errCode: Int, errMsg: String?)
}
