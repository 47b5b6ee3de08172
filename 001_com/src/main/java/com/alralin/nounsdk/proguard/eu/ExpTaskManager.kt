/*
 * Fetches reward task progress from a server and turns the JSON into ProcessModel, WxTaskDetail
 * and ExpReward values. Each of the two fetch methods builds a GET to the tasks detail endpoint
 * for one task key inside a Runnable handed to ThreadPlus. It then picks the matching entry from
 * data.tasks and parses its server_extra. Both methods deliver every outcome by posting to a
 * main-looper Handler, so their callbacks run on the main thread. fetchExpVideoReward instead
 * hands a GetRewardRequest to RewardApi, with ExpRewardParser turning the returned data into an
 * ExpReward. parseTaskInfo is the server_extra parser behind fetchWxVideoTask.
 */
package com.alralin.nounsdk.proguard.eu

import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.callback.PendantResultCallback
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.reward2.GetRewardRequest
import com.alralin.nounsdk.proguard.reward2.JsonParser
import com.alralin.nounsdk.proguard.reward2.RewardApi
import com.alralin.nounsdk.proguard.reward2.RewardCallback
import org.json.JSONObject

object ExpTaskManager {
    /**
     * Handler for the main looper, shared by both fetch methods so that onSuccess and onError run
     * on the main thread whichever thread produced the result.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Shared fallback for failures that have no server message: posts onError with code 90005 and
     * an empty message.
     */
    private fun <T> postError(callback: PendantResultCallback<T>) {
        mainHandler.post { callback.onError(90005, "") }
    }

    /**
     * A failed request, or an empty or malformed body, or one without "code" and "message", ends in
     * onError(90005, ""). A non-zero code is passed to onError with the server message.
     */
    fun fetchExpVideoTask(callback: PendantResultCallback<com.alralin.nounsdk.proguard.eu.ProcessModel>) {
        ThreadPlus.submitRunnable(object : Runnable {

            override fun run() {
                // The URL is host plus "/reward/customer/tasks/detail", with
                // task_keys=exp_video_total added through UrlUtils.appendParams.
                val host = LuckyCatConfigManager.getInstance().getHost()
                val sb = StringBuilder()
                sb.append(host)
                sb.append("/reward/customer/tasks/detail")
                val url = sb.toString()
                val param = HashMap<String, String>()
                param.put("task_keys", "exp_video_total")
                val response = LuckyCatConfigManager.getInstance().requestGet(20480, UrlUtils.appendParams(url, param))
                // Every element of "tasks" must be a JSON object, or the cast below throws and the
                // request ends in onError(90005, "").
                try {
                if (response != null && response.content.length > 0) {
                    val responseJson = JSONObject(response.content)
                    if (responseJson.has("code") && responseJson.has("message")) {
                        val code = ResponseUtils.getIntErrorCode(responseJson)
                        val msg = ResponseUtils.getMessage(responseJson)
                        val data = responseJson.optJSONObject("data")
                        if (code == 0) {
                            var task : JSONObject? = null
                            if (data != null) {
                                val taskArray = data.optJSONArray("tasks")
                                if (taskArray != null) {
                                    // The loop does not stop at the first match, so if several
                                    // tasks carry "exp_video_total" the last one wins; matches at
                                    // index 0 and 2 yield the object at 2.
                                    for (i in 0 until taskArray.length()) {
                                        val item = taskArray.get(i) as JSONObject
                                        if (item.optString("task_key") == "exp_video_total") {
                                            task = item
                                        }
                                    }
                                }
                            }
                            val serverExtra = task?.optJSONObject("server_extra")
                            val processInfo = serverExtra?.optJSONObject("process_info")

                            // processInfo is null when data or tasks is missing, no task matches,
                            // or the task lacks server_extra or process_info. Each of these ends
                            // in onError(90005, "") even though the server code was 0.
                            if (processInfo != null) {
                                mainHandler.post(object : Runnable{
                                    override fun run() {
                                        // Fields are read with optInt, so a missing key becomes 0;
                                        // the constructor order is limits, action_times, times,
                                        // daily_times, complete_status.
                                        callback.onSuccess(ProcessModel(processInfo.optInt("limits"),processInfo.optInt("action_times"),processInfo.optInt("times"),processInfo.optInt("daily_times"),processInfo.optInt("complete_status")))
                                    }
                                })
                            } else {
                                mainHandler.post(object : Runnable{
                                    override fun run() {
                                        callback.onError(90005,"")
                                    }
                                })
                            }

                        } else {
                            mainHandler.post(object : Runnable{
                                override fun run() {
                                    callback.onError(code,msg)
                                }
                            })

                        }
                    } else {
                        postError(callback)
                    }
                } else {
                    postError(callback)
                }
                } catch (e: Throwable) {
                    postError(callback)
                }
            }
        })
    }

    /**
     * Same request and error handling as fetchExpVideoTask, but with task key "wx_video_total".
     * The matched task's server_extra goes through parseTaskInfo, and rit and taskKey are filled
     * in before delivery.
     */
    fun fetchWxVideoTask(callback: PendantResultCallback<com.alralin.nounsdk.proguard.eu.WxTaskDetail>) {
        ThreadPlus.submitRunnable(object : Runnable {

            override fun run() {
                val host = LuckyCatConfigManager.getInstance().getHost()
                val sb = StringBuilder()
                sb.append(host)
                sb.append("/reward/customer/tasks/detail")
                val url = sb.toString()
                val param = HashMap<String, String>()
                param.put("task_keys", "wx_video_total")
                val response = LuckyCatConfigManager.getInstance().requestGet(20480, UrlUtils.appendParams(url, param))
                try {
                if (response != null && response.content.length > 0) {
                    val responseJson = JSONObject(response.content)
                    if (responseJson.has("code") && responseJson.has("message")) {
                        val code = ResponseUtils.getIntErrorCode(responseJson)
                        val msg = ResponseUtils.getMessage(responseJson)
                        val data = responseJson.optJSONObject("data")
                        if (code == 0) {
                            var task : JSONObject? = null
                            if (data != null) {
                                val taskArray = data.optJSONArray("tasks")
                                if (taskArray != null) {
                                    // As in fetchExpVideoTask, the last element with task_key
                                    // "wx_video_total" is kept, and a non-object element throws
                                    // into the catch below.
                                    for (i in 0 until taskArray.length()) {
                                        val item = taskArray.get(i) as JSONObject
                                        if (item.optString("task_key") == "wx_video_total") {
                                            task = item
                                        }
                                    }
                                }
                            }
                            val serverExtra = task?.optJSONObject("server_extra")
                            // result is null when the task or server_extra is missing, or when
                            // parseTaskInfo finds no process_info; nodes alone are not enough.
                            val result = serverExtra?.let { parseTaskInfo(it) }
                            if (result != null) {
                                val playConf = task?.optJSONObject("task_play_conf")?.optJSONArray("rit_conf")
                                // Only the first rit_conf entry counts. A missing or empty array,
                                // or a first element that is not an object, leaves ritConf null.
                                val ritConf = (if (playConf != null && playConf.length() > 0) {
                                    playConf.get(0)
                                } else {
                                    null
                                }) as? JSONObject
                                // rit is the id as a string: {"id":945} gives "945", an entry
                                // without id gives "0" through optInt, and no entry gives "".
                                result.rit = ritConf?.optInt("id")?.toString() ?: ""
                                // task is non-null whenever result is, so taskKey here is the
                                // matched key "wx_video_total".
                                result.taskKey = task?.optString("task_key") ?: ""
                            }

                            // rit and taskKey are assigned before the post, so the callback
                            // receives the completed object.
                            if (result != null) {
                                mainHandler.post(object : Runnable{
                                    override fun run() {
                                        callback.onSuccess(result)
                                    }
                                })
                            } else {
                                mainHandler.post(object : Runnable {
                                    override fun run() {
                                        callback.onError(90005,"")
                                    }
                                })
                            }
                        } else {
                            mainHandler.post(object : Runnable {
                                override fun run() {
                                    callback.onError(code,msg)
                                }
                            })
                        }
                    } else {
                        postError(callback)
                    }
                } else {
                    postError(callback)
                }
                } catch (e: Throwable) {
                    postError(callback)
                }
            }
        })
    }

    /**
     * Unlike the two fetch methods, this passes the callback straight to RewardApi.getReward with
     * key "exp_video_total", without going through mainHandler.
     */
    fun fetchExpVideoReward(callback: RewardCallback<com.alralin.nounsdk.proguard.eu.ExpReward?>) {
        val request = GetRewardRequest("exp_video_total")
        RewardApi.getReward(request, ExpRewardParser(), callback)
    }

    class ExpRewardParser : JsonParser<com.alralin.nounsdk.proguard.eu.ExpReward?> {
        /**
         * Returns null when process_info is absent or when anything throws, so the caller gets
         * null rather than an exception.
         */
        override fun parse(data: JSONObject): com.alralin.nounsdk.proguard.eu.ExpReward? {
            try {
                val processInfo = data.optJSONObject("process_info") ?: return null
                val processModel = com.alralin.nounsdk.proguard.eu.ProcessModel(processInfo.optInt("limits"),processInfo.optInt("action_times"),processInfo.optInt("times"),processInfo.optInt("daily_times"),processInfo.optInt("complete_status"))
                val exp = com.alralin.nounsdk.proguard.eu.ExpReward(processModel)
                val rewardList = data.optJSONArray("reward_list")
                // Only the first reward_list entry is read. A missing reward_list or a non-object
                // first entry gives amount 0 and type "". An empty list makes get(0) throw
                // JSONException, so the whole parse returns null.
                val rewardItem = rewardList?.get(0) as? JSONObject?
                exp.rewardAmount = rewardItem?.optInt("amount") ?:0
                exp.rewardType = rewardItem?.optString("type") ?: ""
                return exp
            }catch (T : Throwable) {
                return null
            }
        }
    }

    /**
     * Builds a WxTaskDetail from a ProcessModel read from process_info and a node list read from
     * wx_lucky_draw_nodes. Returns null when serverExtra is null or process_info is absent.
     */
    fun parseTaskInfo(serverExtra : JSONObject?) : WxTaskDetail? {
        if (serverExtra != null) {
            val processInfo = serverExtra.optJSONObject("process_info")
            var processModel : com.alralin.nounsdk.proguard.eu.ProcessModel? = null
            if (processInfo != null) {
                processModel = com.alralin.nounsdk.proguard.eu.ProcessModel(processInfo.optInt("limits"),processInfo.optInt("action_times"),processInfo.optInt("times"),processInfo.optInt("daily_times"),processInfo.optInt("complete_status"))
            }
            val rewardNodes = serverExtra.optJSONArray("wx_lucky_draw_nodes")
            var nodes : ArrayList<WxNode>? = null
            // nodes stays null for a missing or empty array; otherwise it is a list, which may
            // still end up empty.
            if (rewardNodes != null && rewardNodes.length() > 0) {
                nodes = ArrayList<WxNode>()
                for (i in 0 until rewardNodes.length()) {
                    // Elements that are not JSON objects, JSON null included, are skipped rather
                    // than failing. For example [{"node_no":1}, 5] yields one node with node_no 1,
                    // reward_amount 0 and empty text fields.
                    val node = rewardNodes.get(i) as? JSONObject?
                    val rewardNode = node?.let { WxNode(node.optInt("node_no"),node.optString("reward_type"),node.optInt("reward_amount"),node.optString("reward_desc")) }
                    if (rewardNode != null) {
                        nodes.add(rewardNode)
                    }
                }
            }
            // process_info is required, while nodes may be null in the returned detail.
            return processModel?.let { WxTaskDetail(it,nodes) }
        } else {
            return null
        }
    }
}
