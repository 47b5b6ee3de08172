/*
 * Requests the red dot data one request at a time on a worker thread, stores the last good data,
 * and posts it to the config manager on the UI thread.
 */
package com.alralin.nounsdk.proguard.reddot

import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import org.json.JSONObject

/**
 * Fetches the entry red dots (widget/entry) when the host enables them ("enable_red_dot"), keeps
 * the last data and hands it to the host's red dot config.
 */
class RedDotManager private constructor() {

    @Volatile
    var redDotData: JSONObject? = null
        private set

    @Volatile
    private var requesting = false

    fun startRedDot() {
        val manager = LuckyCatConfigManager.getInstance()
        if (!manager.isRedDotEnabled || requesting) {
            return
        }
        // Set before the request and cleared in finally, so a second call while one runs returns
        // early, and any exit, errors included, lets the next call through.
        requesting = true
        ThreadPlus.submitRunnable {
            try {
                val response = manager.requestGet(20480, manager.widgetEntryUrl)
                // No content gives an empty string, which JSONObject rejects with an exception
                // that the catch below logs.
                val json = JSONObject(response?.content ?: "")
                if (ResponseUtils.getIntErrorCode(json) != 0) {
                    Logger.d(TAG, "red dot error: ${ResponseUtils.getMessage(json)}")
                    return@submitRunnable
                }
                val data = json.optJSONObject("data")
                if (data != null) {
                    redDotData = data
                    // The type falls back to "entry" when the data names none; redDotData is
                    // stored before the post.
                    ThreadPlus.runInUIThread { manager.updateRedDot(data.optString("type", SCENE), data) }
                } else {
                    Logger.d(TAG, "no red dot data: ${json.optString("message")}")
                }
            } catch (t: Throwable) {
                Logger.e(TAG, "red dot request failed: ${t.message}")
            } finally {
                requesting = false
            }
        }
    }

    companion object {
        private const val TAG = "RedDotManager"
        private const val SCENE = "entry"
        private val INSTANCE by lazy { RedDotManager() }

        @JvmStatic
        fun getInstance(): RedDotManager = INSTANCE
    }
}
