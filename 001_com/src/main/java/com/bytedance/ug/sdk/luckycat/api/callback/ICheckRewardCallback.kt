/*
 * Receives the outcome of a reward check: a CheckRewardResult on success, or a failure code with
 * an optional message.
 */
package com.bytedance.ug.sdk.luckycat.api.callback

import com.bytedance.ug.sdk.luckycat.api.model.CheckRewardResult

interface ICheckRewardCallback {
    fun onSuccess(result: CheckRewardResult)

    fun onFail(code: Int, msg: String?)
}
