/*
 * Fetches the reward popup list and marks a popup message as read, each through a Runnable handed
 * to TaskExecutor. FetchPopupRunnable sends the GET, checks the reply, picks the newUserRedpack
 * entry and posts a Show, Empty or Error runnable, or a parse-error lambda, to a main-Looper
 * Handler, so PopupCallback.onPopup runs on the main thread. PopupReportRunnable sends the message
 * key and only logs the result. Both requests use LuckyCatConfigManager's host with the caller's
 * parameters appended to the URL.
 */
package com.alralin.nounsdk.proguard.redpack

import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.alralin.nounsdk.proguard.monitor.MonitorCenter
import com.alralin.nounsdk.proguard.model.PopupInfo
import com.alralin.nounsdk.proguard.executor.TaskExecutor
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONException
import org.json.JSONObject

object RedPopupApi {

    /**
     * Bound to the main Looper; every PopupCallback delivery in this object goes through it.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())

    fun fetchPopupList(urlParams: MutableMap<String, String>, callback: PopupCallback) {
        TaskExecutor.execute(FetchPopupRunnable(urlParams, callback))
    }

    /**
     * Nothing is returned to the caller; the server's success flag is only written to the log.
     */
    fun markMessageRead(urlParams: Map<String, String>, key: String) {
        TaskExecutor.execute(PopupReportRunnable(key, urlParams))
    }

    private class PopupReportRunnable(private val key: String, private val params: Map<String, String>) :
        Runnable {
        override fun run() {
            val json = JSONObject()
            json.put("key", key)
            val response = LuckyCatConfigManager.getInstance().requestPost(
                20480,
                UrlUtils.appendParams(
                    LuckyCatConfigManager.getInstance().host + "/luckycat/open/v1/message/read",
                    params
                ),
                json
            )
            if (response != null && response.content.isNotEmpty()) {
                val jsonObject = JSONObject(response.content)
                // Only a reply with a data field is logged; a data value that is not an object, or
                // one without success, logs false.
                if (jsonObject.has("data")) {
                    val data: JSONObject? = jsonObject.optJSONObject("data")
                    val success = data?.optBoolean("success") ?: false
                    Logger.d("RedPopupApi", "popup report success? $success")
                }
            }
        }
    }

    private class FetchPopupRunnable(
        private val params: MutableMap<String, String>,
        private val callback: PopupCallback,
    ) : Runnable {
        override fun run() {
            // This writes into the caller's own map, so the caller still sees the added scene
            // entry after the call.
            params["scene"] = "taskSDK"
            val response = LuckyCatConfigManager.getInstance().requestGet(
                20480,
                UrlUtils.appendParams(
                    LuckyCatConfigManager.getInstance().host + "/reward/customer/popup/list",
                    params
                )
            )
            if (response != null && response.content.isNotEmpty()) {
                var jsonObject: JSONObject? = try {
                    JSONObject(response.content)
                } catch (e: JSONException) {
                    null
                }
                // A reply that is not JSON, or lacks code or message, is handled like no reply:
                // jsonObject becomes null and control reaches the parse-error post.
                if (jsonObject == null || !jsonObject.has("code") || !jsonObject.has("message")) {
                    jsonObject = null
                }
                if (jsonObject != null) {
                    val errorCode = ResponseUtils.getIntErrorCode(jsonObject)
                    val errorMsg = ResponseUtils.getMessage(jsonObject)
                    val data = jsonObject.optJSONObject("data")
                    // Only code 0 looks at the popup list; any other code reaches the callback
                    // through ErrorPopupRunnable.
                    if (errorCode == 0) {
                        var redpackInfo: JSONObject? = null
                        if (data != null) {
                            val popupList = data.optJSONArray("popup_list")
                            if (popupList != null) {
                                // The loop does not stop at a match, so with two newUserRedpack
                                // entries the later one is used.
                                for (i in 0 until popupList.length()) {
                                    val info = popupList[i] as JSONObject
                                    if (info.optString("type") == "newUserRedpack") {
                                        redpackInfo = info
                                    }
                                }
                            }
                        }

                        if (redpackInfo != null) {
                            // newUserRedpack
                            val infoObj = JSONObject(redpackInfo.optString("info"))
                            val isPop = infoObj.optBoolean("is_pop")
                            // isNoLogin is the inverse of is_post_login, so a missing flag reads
                            // false and gives true.
                            val isNoLogin = !infoObj.optBoolean("is_post_login")
                            val isRetain = infoObj.optBoolean("is_retain")
                            val retainTag = infoObj.optString("retain_tag") ?: ""
                            val key = infoObj.optString("key") ?: ""
                            val taskStrategyType = infoObj.optInt("task_strategy_type")
                            val pop = infoObj.optJSONObject("pop")
                            // amount falls back to 8 both when pop is absent and when pop has no
                            // amount; the text fields fall back to empty strings.
                            val amount = pop?.optInt("amount", 8) ?: 8
                            val title = pop?.optString("display_title") ?: ""
                            val unit = pop?.optString("display_unit") ?: ""
                            val popTag = pop?.optString("display_tag") ?: ""
                            val iconUrl = pop?.optString("display_open_icon_url") ?: ""
                            val btn = pop?.optString("display_btn") ?: ""
                            handler.post(
                                ShowPopupRunnable(
                                    amount,
                                    isNoLogin,
                                    title,
                                    unit,
                                    popTag,
                                    iconUrl,
                                    key,
                                    isRetain,
                                    retainTag,
                                    btn,
                                    taskStrategyType,
                                    isPop,
                                    errorCode,
                                    callback
                                )
                            )

                        } else {
                            // no newUserRedpack popup in the list
                            handler.post(EmptyPopupRunnable(errorCode, isPop = false, callback))
                            // Monitoring records a reply without a newUserRedpack entry as 0 with
                            // an empty message, unlike the -1 used for failures.
                            MonitorCenter.report(0, "")
                        }
                    } else {
                        // error
                        handler.post(ErrorPopupRunnable(errorCode, callback))
                        MonitorCenter.report(-1, "unknown")
                    }
                    // Returning here keeps a parsed reply from also reaching the parse-error post
                    // below.
                    return
                }
            }
            // parse_error
            handler.post { callback.onPopup(PopupInfo(90002)) }
            MonitorCenter.report(-1, "unknown")
        }

        /**
         * Carries the parsed newUserRedpack fields to the main thread and passes them to PopupInfo
         * positionally in the same order, so the two orders must stay aligned.
         */
        private class ShowPopupRunnable(
            private val amount: Int,
            private val isNoLogin: Boolean,
            private val title: String,
            private val unit: String,
            private val popTag: String,
            private val iconUrl: String,
            private val key: String,
            private val isRetain: Boolean,
            private val retainTag: String,
            private val btn: String,
            private val taskStrategyType: Int,
            private val isPop: Boolean,
            private val code: Int,
            private val callback: PopupCallback,
        ) : Runnable {
            override fun run() {
                callback.onPopup(
                    PopupInfo(
                        code,
                        isPop,
                        amount,
                        isNoLogin,
                        title,
                        unit,
                        popTag,
                        iconUrl,
                        key,
                        isRetain,
                        retainTag,
                        btn,
                        taskStrategyType
                    )
                )
            }
        }

        /**
         * Used when the list has no newUserRedpack entry, and there isPop is always false.
         */
        private class EmptyPopupRunnable(
            private val code: Int,
            private val isPop: Boolean,
            private val callback: PopupCallback,
        ) : Runnable {
            override fun run() {
                callback.onPopup(PopupInfo(code, isPop))
            }
        }

        /**
         * Passes only the non-zero server code, so every other PopupInfo field takes its default.
         */
        private class ErrorPopupRunnable(
            private val code: Int,
            private val callback: PopupCallback,
        ) :
            Runnable {
            override fun run() {
                callback.onPopup(PopupInfo(code))
            }
        }

    }

}
