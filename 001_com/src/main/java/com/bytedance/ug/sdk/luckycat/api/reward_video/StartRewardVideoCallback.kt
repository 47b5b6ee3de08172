package com.bytedance.ug.sdk.luckycat.api.reward_video

import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.RewardData
import org.json.JSONObject

/**
 * Follows the reward video of a task: each ad event goes to the caller; once the video has earned
 * its reward, the task's reward is requested with the same extra the ad call got.
 */
class StartRewardVideoCallback(
    private val callback: IGoRewardCallback,
    private val taskKey: String,
    private val extra: JSONObject
) : IRewardVideoAdCallback {

    override fun onRewardSuccess(rewardData: RewardData) {
        callback.onRewardEvent(rewardData.resultCode)
        if (rewardData.resultCode == RewardData.RESULT_CODE_VERITY_SUCCESS) {
            RewardVideoManager.getReward(taskKey, extra, rewardData.isAwardAgain, callback)
        }
    }

    override fun onRewardFail(errorCode: Int, errorMsg: String?, sdkErrorCode: Int) {
        callback.onFail(errorCode, errorMsg)
    }
}
