/*
 * Delivers a reward result: an optional model plus reward data, or an error code with message.
 */
package com.alralin.nounsdk.proguard.reward2

import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData

interface RewardCallback<T> {
    fun onSuccess(model: T?, reward: CurrentRewardData?)
    fun onError(errorCode: Int, message: String)
}
