/*
 * Posts a reward claim for a task to the LuckyCat host on a background thread and reports the
 * result back on the main thread. getReward wraps the request in a RewardRequestTask and submits
 * it to ThreadPlus. The task builds the POST body and checks the response's code and message. It
 * then runs the caller's parser and parseReward over the data object. Each outcome, whether
 * success or one of the error codes, is posted to the RewardCallback through mainHandler, so
 * callback methods run on the main looper and not on the worker.
 */
package com.alralin.nounsdk.proguard.reward2

import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.UserLevel
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONArray
import org.json.JSONObject

object RewardApi {

    /**
     * This handler is shared by every task, so each result is queued on the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val logTag = "GetRewardApiV2"

    @JvmStatic
    val instance: RewardApi
        get() = this

    /**
     * Returns at once; the network call and parsing happen later on a ThreadPlus worker.
     */
    fun <T> getReward(
        request: GetRewardRequest,
        parser: JsonParser<T>,
        callback: RewardCallback<T>
    ) {
        Logger.d(logTag, "getReward $request")
        ThreadPlus.submitRunnable(
            RewardRequestTask(
                request,
                parser,
                callback
            )
        )
    }

    /**
     * Collects gold and rmb amounts plus the user level, and returns null when data is null or
     * lacks either reward_data_list or user_data.
     */
    fun parseReward(data: JSONObject?): CurrentRewardData? {
        if (data == null) {
            return null
        }
        if (!data.has("reward_data_list") || !data.has("user_data")) {
            return null
        }
        // Amounts stay 0 when the list has no matching entry, and a later entry of the same type
        // overwrites an earlier one.
        var rmb = 0
        var gold = 0
        val rewardDataList: JSONArray? = data.optJSONArray("reward_data_list")
        if (rewardDataList != null) {
            // The value -1 means "not seen", so a display amount of 0 still counts and still
            // overrides.
            var displayGold = -1
            var displayRmb = -1
            for (i in 0 until rewardDataList.length()) {
                // Elements that are not objects are skipped instead of failing the whole parse.
                val reward: JSONObject = rewardDataList.get(i) as? JSONObject ?: continue
                if (reward.optString("reward_type") == "rmb") {
                    rmb = reward.optInt("reward_amount")
                } else if (reward.optString("reward_type") == "gold") {
                    gold = reward.optInt("reward_amount")
                } else if (reward.optString("reward_type") == "display_gold") {
                    displayGold = reward.optInt("reward_amount")
                } else if (reward.optString("reward_type") == "display_rmb") {
                    displayRmb = reward.optInt("reward_amount")
                }
            }
            // Example: with entries gold=100 and display_gold=50, gold becomes 50; with only
            // gold=100, displayGold stays -1 and gold stays 100.
            if (displayGold >= 0) {
                // 优先使用 "display_gold" 类型的数据
                gold = displayGold
            }
            if (displayRmb >= 0) {
                rmb = displayRmb
            }
        }
        // user_data is known to be present, but optJSONObject gives null if it is not an object,
        // which leaves the user level null.
        val userLevelJson = data.optJSONObject("user_data")
        val userLevel = if (userLevelJson != null) {
            UserLevel.fromJson(userLevelJson)
        } else {
            null
        }
        return CurrentRewardData(gold, rmb, userLevel)
    }

    /**
     * Runs on a worker thread and keeps the caller's callback, so its inner tasks can deliver
     * results on the main thread.
     */
    private class RewardRequestTask<T>(
        private val request: GetRewardRequest,
        private val parser: JsonParser<T>,
        private val callback: RewardCallback<T>
    ) : Runnable {

        override fun run() {
            try {
                // The caller's rewardExt object is used directly, so task_key and is_sub_rit are
                // written into that object and not into a copy.
                val rewardParams = request.rewardExt ?: JSONObject()
                rewardParams.put("task_key", request.taskKey)
                rewardParams.put("is_sub_rit", request.is_sub_rit)
                // A blocking POST to the get_reward path, with request.urlParams appended to the
                // URL.
                val response = LuckyCatConfigManager.getInstance().requestPost(
                    20480,
                    UrlUtils.appendParams(
                        "${LuckyCatConfigManager.getInstance().host}/reward/customer/task/get_reward",
                        request.urlParams
                    ),
                    rewardParams
                )
                // A missing or empty body and a body without code or message both end as error
                // 90002.
                if (response == null || response.content.isEmpty()) {
                    mainHandler.post {
                        callback.onError(90002, "data empty")
                    }
                    return
                }
                val jsonObj = JSONObject(response.content)
                if (!jsonObj.has("code") || !jsonObj.has("message")) {
                    mainHandler.post {
                        callback.onError(90002, "data empty")
                    }
                    return
                }
                val errCode = ResponseUtils.getIntErrorCode(jsonObj)
                val errTips = ResponseUtils.getMessage(jsonObj)
                Logger.d(logTag, "errCode = $errCode, errTips = $errTips")
                // Any nonzero code ends the request, and the server's code and message go straight
                // to onError.
                if (errCode != 0) {
                    mainHandler.post(RewardErrorTask(errCode, errTips))
                    return
                }
                val data = jsonObj.optJSONObject("data")
                Logger.d(logTag, "data is \n$data")
                // A successful envelope with no data object is reported as 90005 with an empty
                // message.
                if (data == null) {
                    mainHandler.post {
                        callback.onError(90005, "")
                    }
                    return
                }
                // The caller's parser runs here on the worker thread; parseReward reads the same
                // data separately and can return null even on success.
                val parseData = parser.parse(data)
                val reward = parseReward(data)
                mainHandler.post(RewardSuccessTask(parseData, reward, data))
            } catch (t: Throwable) {
                mainHandler.post {
                    callback.onError(90003, t.message ?: "")
                }
            }
        }

        private inner class RewardErrorTask(private val errCode: Int, private val errMsg: String) :
            Runnable {
            override fun run() {
                callback.onError(errCode, errMsg)
            }
        }

        /**
         * The data object is stored here, but only value and reward reach onSuccess.
         */
        private inner class RewardSuccessTask(
            private val value: T?,
            private val reward: CurrentRewardData?,
            private val data: JSONObject
        ) : Runnable {
            override fun run() {
                callback.onSuccess(value, reward)
            }
        }
    }
}
