/*
 * Fetches the detail of one custom task by its key and hands a DramaUnlockDetail, or an error, to
 * a DetailCallback on the main thread. loadTaskDetail submits a TaskDetailFetcher to ThreadPlus.
 * The fetcher builds the detail URL from the configured host and performs a GET. It then checks
 * the JSON envelope, picks the task whose key matches, and collects that task's rewards, the two
 * rit values, and a countdown read from the AB parameters. Results and errors are posted through
 * one shared main-looper Handler.
 */
package com.bytedance.ug.sdk.luckycat.impl.drama

import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONObject

object DramaTaskLoader {

    /**
     * Shared by every fetch, so onLoaded and onError run on the main thread whichever pool thread
     * did the work.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun loadTaskDetail(
        taskKey: String,
        callback: DetailCallback
    ) {
        // Returns at once; any callback arrives later, posted to the main thread.
        ThreadPlus.submitRunnable(TaskDetailFetcher(taskKey, callback))
    }

    private class TaskDetailFetcher(
        private val taskKey: String,
        private val callback: DetailCallback
    ) : Runnable {

        override fun run() {
            val url = LuckyCatConfigManager.getInstance().host +
                    "/reward/customer/tasks/detail"

            // The key goes out as the task_keys query parameter; the response can still list
            // several tasks, which are filtered below.
            val params = hashMapOf("task_keys" to taskKey)
            val fullUrl = UrlUtils.appendParams(url, params)

            // An empty body is treated the same as no response and leads to the onError post at
            // the end.
            val response = LuckyCatConfigManager.getInstance()
                .requestGet(20480, fullUrl)
                ?.takeIf { it.content.isNotEmpty() }

            response?.let {
                // Text that does not parse, or an object lacking code or message, gives null here,
                // so the handling below is skipped.
                val json = runCatching { JSONObject(it.content) }.getOrNull()?.takeIf { r ->
                    r.has("code") && r.has("message")
                }

                json?.let { r ->
                    val status = ResponseUtils.getIntErrorCode(r)
                    ResponseUtils.getMessage(r)
                    val data = r.optJSONObject("data")

                    // Only status 0 counts as success; any other status posts onError with 90002
                    // and an empty message.
                    if (status == 0) {
                        // The last task whose key matches wins
                        val detail = data?.optJSONArray("tasks")
                            ?.let { tasks ->
                                (0 until tasks.length()).mapNotNull { i ->
                                    val task = tasks[i] as JSONObject
                                    // For tasks keyed [a, b, a] with taskKey a, both a entries
                                    // pass this filter, and lastOrNull then picks the third
                                    // element.
                                    task.takeIf { t ->
                                        t.optString("task_key") == taskKey
                                    }
                                }
                            }
                            ?.lastOrNull()

                        detail?.let { task ->
                            val extra = task.optJSONObject("server_extra")
                            // Stays empty when server_extra or reward_list is missing; optString
                            // and optInt give "" and 0 for a missing type or amount.
                            val rewards = mutableListOf<Reward>()

                            extra?.optJSONArray("reward_list")?.let { rewardList ->
                                for (i in 0 until rewardList.length()) {
                                    val item = rewardList[i] as JSONObject
                                    val type = item.optString("type")
                                    val amount = item.optInt("amount")
                                    rewards.add(Reward(type, amount))
                                }
                            }

                            val taskPlayConfig = task.optJSONObject("task_play_conf")
                            // Both stay empty strings when task_play_conf is missing or the
                            // getters return null.
                            var rit = ""
                            var expressRit = ""

                            taskPlayConfig?.let { config ->
                                rit = ResponseUtils.getRit(config)?.toString().orEmpty()
                                expressRit = ResponseUtils.getExpressRit(config)?.toString().orEmpty()
                            }

                            // Stays 0 unless the AB params set pangle_reward.video_open_timer.
                            var timer = 0

                            // Extra is read from the top-level response, not from the task.
                            // ab_params is a JSON string that is parsed twice. For example,
                            // {"pangle_reward":{"video_open_timer":15}} sets timer to 15 and,
                            // because is_show_feed is absent, clears expressRit.
                            json.optJSONObject("extra")?.let { extraData ->
                                extraData.optJSONObject("ab_config")?.let { abConfig ->
                                    abConfig.optString("ab_params").takeIf { p -> p.isNotEmpty() }?.let { params ->
                                        timer = JSONObject(params)
                                            .optJSONObject("pangle_reward")
                                            ?.optInt("video_open_timer", 0) ?: 0

                                        // expressRit is kept only when is_show_feed is explicitly
                                        // true; when there is no ab_params string, this check
                                        // never runs and expressRit is kept.
                                        if (JSONObject(params)
                                                .optJSONObject("pangle_reward")
                                                ?.optBoolean("is_show_feed", false) != true
                                        ) {
                                            expressRit = ""
                                        }
                                    }
                                }
                            }

                            // rewards, rit, expressRit and timer are final by this point, and the
                            // lambda captures them for the main thread.
                            mainHandler.post {
                                callback.onLoaded(
                                    DramaUnlockDetail(
                                        rewardList = rewards,
                                        rit = rit,
                                        taskKey = taskKey,
                                        rewardCountdown = timer,
                                        expressRit = expressRit
                                    )
                                )
                            }
                        } ?: mainHandler.post {
                            // A missing tasks array, or no task with the requested key, reports
                            // the same error as a failed request.
                            callback.onError(90002, "")
                        }
                    } else {
                        mainHandler.post {
                            callback.onError(90002, "")
                        }
                    }
                }
            } ?: mainHandler.post {
                // Reached when requestGet returns null or a response with empty content.
                callback.onError(90002, "")
            }
        }
    }
}
