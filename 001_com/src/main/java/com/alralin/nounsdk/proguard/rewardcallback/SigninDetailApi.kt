/*
 * Fetches the sign-in task's detail from the host's /reward/customer/tasks/detail endpoint on a
 * ThreadPlus worker and turns it into a SigninDetailModel. fetchDetail queues a SigninDetailTask.
 * Its run method issues the GET, checks the response envelope, hands the data object to
 * parseDetail, and ends every branch by posting one result to the main-thread handler:
 * SuccessRunnable, ErrorRunnable or an inline onFailed(-100). parseDetail can also be called
 * directly, and it returns null rather than throwing.
 */
package com.alralin.nounsdk.proguard.rewardcallback

import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.api.model.NetResponse
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.signin.DayReward
import com.alralin.nounsdk.proguard.signin.SigninDetailModel
import com.alralin.nounsdk.proguard.signin.SigninDetailModel.SigninType
import com.alralin.nounsdk.proguard.signin.TaskPopup
import org.json.JSONException
import org.json.JSONObject

object SigninDetailApi {
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread even though the request
     * runs on a worker thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Returns at once; the listener hears back later, on the main thread.
     */
    fun fetchDetail(callback: SignInListener) {
        ThreadPlus.submitRunnable(SigninDetailTask(callback))
    }

    internal class SigninDetailTask(callback: SignInListener) : java.lang.Runnable {
        private val callback: SignInListener = callback

        /**
         * Runs on the ThreadPlus worker, so the blocking network call does not hold up the UI
         * thread.
         */
        override fun run() {
            // The URL is the configured host plus the detail path, with task_keys=sign_in appended
            // as a query parameter; a null result means no response object came back at all.
            val response: NetResponse? =
                LuckyCatConfigManager.getInstance().requestGet(
                    20480,
                    UrlUtils.appendParams(
                        LuckyCatConfigManager.getInstance()
                            .getHost() + "/reward/customer/tasks/detail",
                        hashMapOf(
                            "task_keys" to "sign_in"
                        )
                    )
                )
            if (response != null) {
                if (response.content.isNotEmpty()) {
                    // The catch branch posts the failure and returns from run, which keeps
                    // jsonObject non-null below; without the return there would be no object to
                    // read.
                    val jsonObject = try {
                        JSONObject(response.content)
                    } catch (e: JSONException) {
                        handler.post(Runnable {
                            callback.onFailed(-100, "response illegal")
                        })
                        return
                    }
                    // Both envelope keys must be present; a reply missing either one is reported
                    // the same way as unparseable JSON.
                    if (!jsonObject.has("code") || !jsonObject.has("message")) {
                        handler.post(Runnable {
                            callback.onFailed(-100, "response illegal")
                        })
                    } else {
                        // Only code 0 takes the success path; any other code is passed on
                        // unchanged, with the server's message, through ErrorRunnable.
                        val code = ResponseUtils.getIntErrorCode(jsonObject)
                        val message = ResponseUtils.getMessage(jsonObject)
                        if (code == 0) {
                            val data = jsonObject.optJSONObject("data")
                            if (data != null) {
                                // A null model covers several cases: no sign_in task, missing
                                // keys, or a parse exception. The listener sees all of them as the
                                // same -100 failure.
                                val model = SigninDetailApi.parseDetail(data)
                                if (model != null) {
                                    handler.post(
                                        SuccessRunnable(model, this)
                                    )
                                } else {
                                    handler.post(Runnable {
                                        callback.onFailed(-100, "response illegal")
                                    })
                                }
                            } else {
                                handler.post(Runnable {
                                    callback.onFailed(-100, "response illegal")
                                })
                            }
                        } else {
                            handler.post(ErrorRunnable(code, message, this))
                        }
                    }
                } else {
                    handler.post(Runnable {
                        callback.onFailed(-100, "response illegal")
                    })
                }
            } else {
                handler.post(Runnable {
                    callback.onFailed(-100, "response illegal")
                })
            }
        }

        /**
         * Carries the code and message across to the main thread and reads the owning task's
         * private callback, which a nested class is allowed to do.
         */
        private class ErrorRunnable(private val code: Int, private val msg: String, private val task: SigninDetailTask) : java.lang.Runnable {
            override fun run() {
                this.task.callback.onFailed(this.code, this.msg)
            }
        }

        private class SuccessRunnable(private val model: SigninDetailModel, private val task: SigninDetailTask) : java.lang.Runnable {
            override fun run() {
                this.task.callback.onSuccess(this.model)
            }
        }
    }

    /**
     * Scans data.tasks for entries whose task_key is sign_in, then reads that task's server_extra.
     * It returns null if there is no tasks array, no matching task, or server_extra lacks
     * sign_in_detail or task_done_popup. Any Throwable is logged and also yields null.
     */
    fun parseDetail(data: JSONObject): SigninDetailModel? {
        return try {
            var taskInfo: JSONObject? = null
            val tasks = data.optJSONArray("tasks")
            if (tasks != null) {
                for (i in 0 until tasks.length()) {
                    // A non-object element makes this cast throw, which aborts the whole parse
                    // into the catch below rather than skipping the element.
                    val task = tasks[i] as JSONObject
                    // the last matching task wins
                    if (task.optString("task_key") == "sign_in") {
                        taskInfo = task
                    }
                }
            }
            // When no task matched, taskInfo is null and run is skipped, so the function returns
            // null.
            taskInfo?.run {
                val serverExtra = this.optJSONObject("server_extra")
                if (serverExtra?.has("sign_in_detail") == true && serverExtra?.has("task_done_popup") == true) {
                    val taskStrategy = serverExtra?.optJSONObject("task_strategy")
                    // Type 2 and unknown values both map to Default. If task_strategy is absent,
                    // the safe call gives null and the result is Default; if it is present but has
                    // no type, optInt gives 0 and the result is TypeZero.
                    val type = when(taskStrategy?.optInt("type")) {
                        0 -> SigninType.TypeZero
                        1 -> SigninType.TypeOne
                        2 -> SigninType.Default
                        3 -> SigninType.TypeThree
                        else -> SigninType.Default
                    }
                    val dayRewardsList = mutableListOf<DayReward>()
                    val signInDetail = serverExtra?.optJSONObject("sign_in_detail")
                    // The fallback of 1 applies only when sign_in_detail is not an object. An
                    // object without today_day gives 0 through optInt, so {"sign_in_detail":{}}
                    // yields today = 0.
                    val todayDay = signInDetail?.optInt("today_day") ?: 1
                    val isTodayCompleted = signInDetail?.optBoolean("is_today_completed") ?: false
                    // Rewards keep the server's order; a missing reward_amount becomes 0 and a
                    // missing reward_type becomes an empty string.
                    signInDetail?.optJSONArray("day_rewards")?.let { dayRewards->
                        for (i in 0 until dayRewards.length()) {
                            val rewardAmount = (dayRewards[i] as JSONObject).optInt("reward_amount")
                            val rewardType = (dayRewards[i] as JSONObject).optString("reward_type")
                            dayRewardsList.add(DayReward(rewardAmount, rewardType))
                        }
                    }
                    val taskDonePopup = serverExtra.optJSONObject("task_done_popup")
                    val adTaskKey = taskDonePopup?.optString("ad_task_key") ?: ""
                    // The rit read from task_done_popup is turned into a string, and a null rit
                    // becomes an empty string.
                    val rit = ResponseUtils.getRit(serverExtra.optJSONObject("task_done_popup"))
                    val adRit = rit?.toString() ?: ""
                    val rewardType = taskDonePopup?.optString("reward_type") ?: ""
                    val amount = taskDonePopup?.optInt("amount") ?: 0
                    val displayBtn = taskDonePopup?.optString("display_btn") ?: ""
                    val displayTitleFirst = taskDonePopup?.optString("display_title_first") ?: ""
                    val displayTitleSecond = taskDonePopup?.optString("display_title_second") ?: ""
                    val displayTitleThird = taskDonePopup?.optString("display_title_third") ?: ""
                    // The pendant URLs come from the task object itself, not from server_extra,
                    // and each becomes an empty string when its config object is absent.
                    val playUrl = this.optJSONObject("task_play_conf")?.optString("play_url") ?: ""
                    val iconUrl =  this.optJSONObject("task_show_conf")?.optString("icon_url") ?: ""
                    val result = SigninDetailModel(
                        isSigned = isTodayCompleted,
                        dayList = dayRewardsList,
                        today = todayDay,
                        signinType = type,
                        taskPopup = TaskPopup(
                            adRit = adRit,
                            adTaskKey = adTaskKey,
                            adRewardType = rewardType,
                            adRewardAmount = amount,
                            displayBtn = displayBtn,
                            displayTitleFirst = displayTitleFirst,
                            displayTitleSecond = displayTitleSecond,
                            displayTitleThird = displayTitleThird
                        ),
                        pendantIconUrl = iconUrl,
                        pendantJumpUrl = playUrl
                    )
                    result
                } else {
                    null
                }
            }
        } catch (e: Throwable) {
            // Every parse failure, including cast errors, is only logged at debug level; the
            // caller just sees null.
            Logger.d("SigninDetailApi", "parse error", e)
            null
        }
    }
}
