/*
 * Empty open methods let a subclass override only the reward, close or ecpm events it needs.
 */
package com.alralin.nounsdk.proguard.ad

import org.json.JSONObject

/**
 * 激励视频回调：获得奖励、关闭、ecpm 信息到达。
 */
abstract class RewardAdCallback {
    open fun onRewardSuccess(isAwardAgain: Boolean, ecpmInfo: JSONObject?) {}
    open fun onClose(rewarded: Boolean, ecpmInfo: JSONObject?) {}
    open fun onEcpmUpdate(isAwardAgain: Boolean) {}
}
