/*
 * Requests the timer_redpack task detail with a POST from a background runnable and turns the
 * reply into a ShortPlayTimerTaskModel. fetchTaskInfo only queues TaskInfoRequestRunnable, and all
 * network, parsing and callback work happens in its run(). Results go to the callback through
 * BridgeDispatcher.runOnMain. onSuccess receives the model. onError receives -2 for an empty
 * reply, -1 when the code is not RC0000 or no task could be read, and -3 when anything throws.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant

import android.text.TextUtils
import com.bytedance.ug.sdk.luckycat.api.model.NetResponse
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.common.BridgeDispatcher
import com.alralin.nounsdk.proguard.callback.PendantResultCallback
import com.alralin.nounsdk.proguard.common.ResponseCodeParser
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONArray
import org.json.JSONObject

class TimerTaskFetcher {
    companion object {
        /**
         * Returns at once and the callback fires later from the queued runnable. A null callback
         * still sends the request, but the outcome is only logged.
         */
        @JvmStatic
        fun fetchTaskInfo(callback: PendantResultCallback<ShortPlayTimerTaskModel>?) {
            val requestTaskTask = TaskInfoRequestRunnable(callback)
            ThreadPlus.submitRunnable(requestTaskTask)
        }

        private class TaskInfoRequestRunnable(private val callback: PendantResultCallback<ShortPlayTimerTaskModel>?) : Runnable {
            override fun run() {

                val requestBody = JSONObject()

                // The body is {"task_keys":["timer_redpack"]}, asking for that single task.
                val taskKeys = JSONArray()
                taskKeys.put("timer_redpack")

                requestBody.put("task_keys", taskKeys)

                try {
                    // Blocking POST to the configured host's task detail path. Any exception from
                    // it or from the parsing below lands in the catch and becomes -3.
                    val resp: NetResponse? = LuckyCatConfigManager.getInstance()
                        .requestPost(
                            20480,
                            LuckyCatConfigManager.getInstance().getHost() + "/reward/customer/tasks/detail",
                            requestBody
                        )

                    val content = resp?.content

                    // A missing response, a null body or an empty body counts as a request failure
                    // (-2), and the method returns before parsing.
                    if (resp == null || content == null || TextUtils.isEmpty(content)) {
                        BridgeDispatcher.runOnMain {
                            callback?.onError(-2, "getShortPlayTimerTaskInfo, request failed.")
                        }
                        Logger.d("ShortPlayRedPacketPresenter", "getShortPlayTimerTaskInfo the content of resp is null.")
                        return
                    }
                    Logger.d("ShortPlayRedPacketPresenter", "ShortPlayRedPacketPresenter getShortPlayTimerTaskInfo, content is {$content}")
                    // Malformed JSON throws here and is reported as -3.
                    val jsonObject = JSONObject(content)

                    // Only the first element, compared with RC0000, decides success; the second is
                    // only logged as the message.
                    val codes = ResponseCodeParser.parseResponseCode(jsonObject)
                    val respCode = codes[0]
                    val msg = codes[1]
                    Logger.v("ShortPlayRedPacketPresenter", "getShortPlayTimerTaskInfo, respCode = $respCode, msg = $msg")

                    var model:ShortPlayTimerTaskModel? = null

                    if (TextUtils.equals(respCode, "RC0000")) {

                        val data = jsonObject.optJSONObject("data")
                        if (data != null) {
                            val taskArray = data.optJSONArray("tasks")
                            if (taskArray != null) {
                                // Only the first task is read. getJSONObject throws on an empty
                                // tasks array, which ends in -3 rather than the -1 parse failure.
                                var longPlayTimerTaskJson = taskArray.getJSONObject(0)
                                model = ShortPlayTimerTaskModel().apply {
                                    var taskPlayConf = longPlayTimerTaskJson?.optJSONObject("task_play_conf")
                                    // When task_play_conf is absent adRit stays null; when it is
                                    // present but yields no rit, adRit becomes an empty string.
                                    if (taskPlayConf != null) {
                                        adRit = ResponseUtils.getRit(taskPlayConf)?.toString() ?: ""
                                    }

                                    taskPlayConf = longPlayTimerTaskJson?.optJSONObject("task_play_conf")
                                    if (taskPlayConf != null) {
                                        expressRit = ResponseUtils.getExpressRit(taskPlayConf)?.toString() ?: ""
                                    }

                                    val serverExtra = longPlayTimerTaskJson?.optJSONObject("server_extra")
                                    // A missing server_extra or interval yields 0.
                                    videoViewingDuration = serverExtra?.optInt("interval") ?: 0
                                    // Remaining tasks are action_times minus times, floored at 0.
                                    // For example, action_times 5 and times 2 give 3, while times
                                    // 6 gives -1, which is stored as 0.
                                    residualTaskCount = ((serverExtra?.optInt("action_times") ?: 0) - (serverExtra?.optInt("times") ?: 0)).coerceAtLeast(0)

                                    val rewardList = serverExtra?.optJSONArray("reward_list")
                                    // The first reward_list entry supplies the cash amount and the
                                    // second the exp amount. getJSONObject throws when the list
                                    // has fewer than two entries, which ends in -3. A missing
                                    // reward_list leaves both at 0.
                                    availableGettingCashMaxAmount = rewardList?.getJSONObject(0)?.optInt("amount") ?: 0
                                    availableGettingCashMaxExp = rewardList?.getJSONObject(1)?.optInt("amount") ?: 0

                                    // The A/B settings come from the top-level extra object, not
                                    // from the task. ab_params is a JSON string that is parsed
                                    // again for each use, and invalid text there throws into -3.
                                    val extra = jsonObject.optJSONObject("extra")
                                    val abConfig = extra?.optJSONObject("ab_config")
                                    val abParams = abConfig?.optString("ab_params", null)
                                    val reward = abParams?.let { JSONObject(it).optJSONObject("pangle_reward") }
                                    // A missing pangle_reward or video_open_timer gives a
                                    // countdown of 0.
                                    val videoAutoOpenDuration =  reward?.optInt("video_open_timer", 0)?: 0
                                    rewardCountdown = videoAutoOpenDuration

                                    val showFeed = abParams?.let { JSONObject(it).optJSONObject("pangle_reward") }
                                        ?.optBoolean("is_show_feed", false) ?: false
                                    // The express rit is cleared only when ab_params exists and
                                    // is_show_feed is false or missing. Without ab_params, the
                                    // value read from task_play_conf is kept.
                                    if (abParams != null && !showFeed) {
                                        expressRit = ""
                                    }
                                }
                            } else {
                                Logger.d("ShortPlayRedPacketPresenter", "getShortPlayTimerTaskInfo, taskArray is null.")
                            }
                        }
                        // A null model here means data or tasks was missing, and the -1 error
                        // below reports it.
                        if (model == null) {
                            Logger.d("ShortPlayRedPacketPresenter", "getShortPlayTimerTaskInfo, data is null.")
                        }
                    } else {
                        Logger.d("ShortPlayRedPacketPresenter", "getShortPlayTimerTaskInfo, request failed.")
                    }

                    Logger.d("ShortPlayRedPacketPresenter", "getShortPlayTimerTaskInfo, model = {$model}")

                    if (model != null) {
                        BridgeDispatcher.runOnMain {
                            callback?.onSuccess(model)
                        }
                        Logger.d("ShortPlayRedPacketPresenter", "getShortPlayTimerTaskInfo success. model = $model")
                    } else {
                        BridgeDispatcher.runOnMain {
                            callback?.onError(-1, "getShortPlayTimerTaskInfo, parse failed.")
                        }
                        Logger.d("ShortPlayRedPacketPresenter", "getShortPlayTimerTaskInfo, model is null.")
                    }

                } catch (e: Throwable) {
                    // Catching Throwable turns any network, JSON or runtime failure into onError
                    // -3 carrying the exception message.
                    BridgeDispatcher.runOnMain {
                        callback?.onError(-3, "getShortPlayTimerTaskInfo, error occurred. msg = ${e.message}")
                    }
                    Logger.d("ShortPlayRedPacketPresenter", "getShortPlayTimerTaskInfo, errCode = -3, msg = ${e.message}")
                }

            }

        }
    }


}
