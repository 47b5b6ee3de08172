/*
 * Fetches the cash sign-in task detail from the reward service and turns it into a CashSignInModel
 * for the caller. fetchSignInDetail hands a CashSignInFetchTask to the ThreadPlus pool. That task
 * runs the blocking GET on a pool thread, checks the response envelope, and passes the data object
 * to parseDetail. Every outcome, success or error, is posted through the shared mainHandler. So
 * callbacks run on the main thread, exactly once per request.
 */
package com.alralin.nounsdk.proguard.cashsignin

import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.es.CashSignInModel
import com.alralin.nounsdk.proguard.es.DayReward
import com.alralin.nounsdk.proguard.es.TitleConfig
import org.json.JSONObject

object CashSignInApi {

    /**
     * Shared by every fetch task; each posted callback runs on the main looper, whichever pool
     * thread finished the request.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Returns at once with no cancellation handle; the result arrives later through callback.
     */
    fun fetchSignInDetail(callback: CashSignInCallback) {
        ThreadPlus.submitRunnable(CashSignInFetchTask(callback))
    }

    private class CashSignInFetchTask(private val callback: CashSignInCallback) : Runnable {
        override fun run() {
            val luckyCatConfigManager = LuckyCatConfigManager.getInstance()
            val urlBuilder: StringBuilder = StringBuilder()
            urlBuilder.append(luckyCatConfigManager.host)
            urlBuilder.append("/reward/customer/tasks/detail")
            val params = HashMap<String, String>()
            // This key must match the task_key that parseDetail searches for; if the two differ,
            // every response parses to null and is reported as -100.
            params["task_keys"] = "sp_cash_sign_in"

            val url =
                luckyCatConfigManager.requestGet(
                    20480,
                    UrlUtils.appendParams(urlBuilder.toString(), params)
                )
            // A null result or an empty body is reported the same way as malformed JSON, with code
            // -100.
            if (url == null || url.content.isEmpty()) {
                mainHandler.post { callback.onError(-100, "response illegal") }
                return
            }

            // A body that is not a JSON object reports -100; the return leaves run, so no second
            // callback is posted.
            val response = runCatching { JSONObject(url.content) }.getOrElse {
                mainHandler.post { callback.onError(-100, "response illegal") }
                return
            }
            // Proceeds only when both code and message keys are present; an envelope missing
            // either is reported as -100 without reading its error code.
            if (!(!response.has("code") || !response.has("message"))) {
                val errorCode = ResponseUtils.getIntErrorCode(response)
                val message = ResponseUtils.getMessage(response)
                if (errorCode == 0) {
                    val data = response.optJSONObject("data")
                    if (data != null) {
                        val tasks = data.optJSONArray("tasks")
                        // A present but empty tasks array gives a distinct -200. An absent tasks
                        // array instead reaches parseDetail, which returns null, yielding -100.
                        if (tasks != null && tasks.length() == 0) {
                            mainHandler.post { callback.onError(-200, "no tasks") }
                            return
                        }
                        val model = parseDetail(data)
                        if (model != null) {
                            mainHandler.post { callback.onSuccess(model) }
                        } else {
                            mainHandler.post { callback.onError(-100, "response illegal") }
                        }
                    } else {
                        mainHandler.post { callback.onError(-100, "response illegal") }
                    }
                } else {
                    // Non-zero server codes are passed through unchanged, together with the
                    // server's message.
                    mainHandler.post { callback.onError(errorCode, message) }
                }
            } else {
                mainHandler.post { callback.onError(-100, "response illegal") }
            }
        }

    }

    /**
     * Any exception inside becomes null after being logged, and the fetch task reports that null
     * as -100. Examples are a non-object tasks entry failing the cast, or a missing task_show_conf
     * hitting the !! on titleConfig.
     */
    private fun parseDetail(json: JSONObject): CashSignInModel? {
        return runCatching {
            val tasks = json.optJSONArray("tasks")
            var cashSignInTask: JSONObject? = null

            if (tasks != null) {
                // The last matching task wins
                var i = 0
                while (i < tasks.length()) {
                    val taskObj = tasks[i] as JSONObject
                    if (taskObj.optString("task_key") == "sp_cash_sign_in") {
                        cashSignInTask = taskObj
                    }
                    i++
                }
            }

            val taskJson = cashSignInTask ?: return@runCatching null

            val extra = taskJson.optJSONObject("extra")
            // Both keys must exist; today falls back to 1 only when its value cannot be read as an
            // int.
            if (extra == null || !extra.has("sign_in_detail") || !extra.has("today")) {
                return@runCatching null
            }

            val todayDayNum = extra.optInt("today", 1)
            val completeStatus = taskJson.optInt("complete_status", 0)

            // Parse ritId from task_play_conf.rit_conf where type == 5
            var ritId: Int? = null
            val playConf = taskJson.optJSONObject("task_play_conf")
            if (playConf != null) {
                val ritConf = playConf.optJSONArray("rit_conf")
                if (ritConf != null && ritConf.length() > 0) {
                    var j = 0
                    while (j < ritConf.length()) {
                        // Unlike the tasks loop, non-object entries are skipped instead of
                        // aborting the parse. The last entry with type 5 sets ritId; if there is
                        // none, ritId stays null.
                        val confObj = ritConf[j] as? JSONObject
                        if (confObj != null && confObj.optInt("type") == 5) {
                            ritId = confObj.optInt("id")
                        }
                        j++
                    }
                }
            }

            val days = ArrayList<DayReward>()

            // Parse title config from task_show_conf
            var titleConfig: TitleConfig? = null
            val showConf = taskJson.optJSONObject("task_show_conf")
            if (showConf != null) {
                titleConfig = TitleConfig(
                    titleText = showConf.optString("title_text"),
                    descText = showConf.optString("desc_text"),
                    rewardText = showConf.optString("reward_text"),
                    rewardIcon = showConf.optString("reward_icon_url")
                )
            }

            val detailArr = extra.optJSONArray("sign_in_detail")

            if (detailArr != null) {
                var k = 0
                while (k < detailArr.length()) {
                    // Days keep server order. Missing fields become empty strings or 0 through
                    // optString and optInt, while a non-object entry throws and voids the whole
                    // model.
                    val day = detailArr[k] as JSONObject
                    val rewardType = day.optString("reward_type")
                    val rewardAmount = day.optInt("reward_amount")
                    val status = day.optInt("status")
                    val rewardUrl = day.optString("reward_url")
                    days.add(DayReward(rewardType, rewardAmount, status, rewardUrl))
                    k++
                }
            }

            CashSignInModel(todayDayNum, completeStatus, days, titleConfig!!, ritId)
        }.getOrElse { throwable ->
            Logger.d("CashSignInDetailApi", "parse error", throwable)
            null
        }
    }
}
