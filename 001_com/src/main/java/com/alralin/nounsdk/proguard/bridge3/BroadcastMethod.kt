/*
 * Bridge call broadcast receives an event name and an optional data object from the page and
 * handles two reward-related event names itself. custom_task_reward becomes a TaskReward handed to
 * LuckyCatManager. notify_reward_change tells the wallet service to refresh, either by querying or
 * with coin and cash values supplied by the page. Every event, known or not, is then forwarded to
 * the config manager's onJsbBroadcast, and no path here calls onFailure.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.model.TaskReward
import com.bytedance.ug.sdk.luckycat.api.service.IWalletService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.lizard.LuckyCatManager
import org.json.JSONObject

class BroadcastMethod : XCoreBridgeMethod() {
    override fun getName(): String = "broadcast"

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        val eventName = params.getString("eventName")
        val dataMap = params.getMap("data")
        var data: JSONObject? = null
        dataMap?.also {
            // The data is converted once, so the when branches and the final forward share the
            // same JSONObject; it stays null when the page sends no data.
            data = XReadableJSONUtils.xReadableMapToJSONObject(dataMap)
        }
        Logger.d("js-bridge", "luckycatPublishEvent  $eventName  ${data} ")
        when (eventName) {
            "custom_task_reward" -> {
                val taskKey = data?.optString("task_key") ?: ""
                val taskKeyTmp = taskKey;
                val rewardType = data?.optString("reward_type") ?: ""
                val rewardTypeTmp = rewardType;
                val rewardAmount = data?.optInt("reward_amount") ?: 0

                // Both key and type must be non-empty, and a missing amount becomes 0 through
                // optInt; for example, task_key "a" with reward_type "coin" and no amount yields
                // TaskReward("a", "coin", 0).
                if (taskKeyTmp.isNotEmpty() && rewardTypeTmp.isNotEmpty()) {
                    val taskReward = TaskReward(taskKeyTmp, rewardTypeTmp, rewardAmount)
                    LuckyCatManager.getInstance().handleTaskReward(taskReward)
                }
            }

            "notify_reward_change" -> {
                // The true default applies only when data is null; if data exists without this
                // key, optBoolean returns false, so the coin and cash branch runs.
                val isNeedQueryReward = data?.optBoolean("is_need_query_reward") ?: true
                val coin = data?.optInt("coin") ?: 0
                val cash = data?.optInt("cash") ?: 0
                if (isNeedQueryReward) {
                    ServiceManager.getInstance().getService(IWalletService::class.java)
                        .notifyUpdateWallet()
                } else {
                    // The page's coin and cash are passed directly, each 0 if absent or not
                    // numeric.
                    ServiceManager.getInstance().getService(IWalletService::class.java)
                        .notifyUpdateWallet(CurrentRewardData(coin, cash))
                }
            }
        }
        // This runs for every event name, including the two handled above and a null name.
        LuckyCatConfigManager.getInstance().onJsbBroadcast(eventName, data)
        onSuccess(callback, mutableMapOf(), "success")
    }

}
