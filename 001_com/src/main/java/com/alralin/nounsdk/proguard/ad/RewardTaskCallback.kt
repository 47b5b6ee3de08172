package com.alralin.nounsdk.proguard.ad

import org.json.JSONObject

/**
 * 看激励视频并向后台领取任务奖励的回调。
 */
abstract class RewardTaskCallback {
    /** 广告开始展示。 */
    open fun onAdShow(complete: Boolean) {}

    /** 广告发放了奖励（每一轮一次）。 */
    open fun onTaskResult(isAwardAgain: Boolean, ecpmInfo: JSONObject?) {}

    /** 后台领取成功。 */
    open fun onTaskSuccess(isAwardAgain: Boolean, data: JSONObject?) {}

    /** 后台领取失败。 */
    open fun onTaskFailed(isAwardAgain: Boolean) {}

    /** 广告关闭。 */
    open fun onTaskClose(rewarded: Boolean, ecpmInfo: JSONObject?) {}

    /** 广告已关闭且所有领取请求都已结束。 */
    open fun onTasksDone(rewarded: Boolean, taskRewarded: Boolean) {}
}
