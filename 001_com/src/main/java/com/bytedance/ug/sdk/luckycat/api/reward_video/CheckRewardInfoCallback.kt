package com.bytedance.ug.sdk.luckycat.api.reward_video

import com.bytedance.ug.sdk.luckycat.api.callback.ICheckRewardCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ITaskInfoCallback
import com.bytedance.ug.sdk.luckycat.api.model.CheckRewardResult
import com.bytedance.ug.sdk.luckycat.api.utils.Constants
import org.json.JSONObject

/**
 * A task whose reward video has an ad slot can be done: the result carries the schema that starts
 * the video for that slot. Without a slot the task cannot be done.
 */
class CheckRewardInfoCallback(
    private val taskKey: String,
    private val callback: ICheckRewardCallback
) : ITaskInfoCallback {

    override fun onSuccess(ritId: String) {
        val schema = "intent://" + Constants.INTENT_START_REWARD_VIDEO + "?task_key=" + taskKey + "&rit=" + ritId
        callback.onSuccess(
            CheckRewardResult(taskKey, CheckRewardResult.TASK_STATUS_AVAILABLE, schema, JSONObject().put("rit", ritId))
        )
    }

    override fun onFailed(errorCode: Int, errorMsg: String?) {
        callback.onFail(errorCode, errorMsg)
    }
}
