package com.alralin.nounsdk.proguard.pendant

import android.content.Context
import com.bytedance.alralin.reward.core.redpackage.pendant.RedViewImpl
import com.bytedance.ug.sdk.luckycat.api.pendant.IFloatPendantView
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.adcache.SettingsManager
import org.json.JSONObject

/**
 * The legacy float pendant of the luckycat service: the notify durations and task state of the
 * "pendant_config" the settings push carries.
 * createView hands on the program's float pendant view, the reward red view's RedViewImpl.
 */
object PendantManager {
    private const val TAG = "PendantManager"

    /** Without a pendant view there is no timer to run: the page's start is only logged. */
    @JvmStatic
    fun start(tag: String) {
        Logger.d(TAG, "start $tag")
    }

    @JvmStatic
    fun stop(tag: String) {
        Logger.d(TAG, "stop $tag")
    }

    /** Seconds of reading after which the pendant tells the user; 0 without settings. */
    @JvmStatic
    fun getArticleNotifyDuration(): Int = config()?.optInt("article_notify_duration") ?: 0

    /** Seconds of watching after which the pendant tells the user; 0 without settings. */
    @JvmStatic
    fun getVideoNotifyDuration(): Int = config()?.optInt("video_notify_duration") ?: 0

    @JvmStatic
    fun isPendantTaskDone(): Boolean = config()?.optBoolean("task_done") ?: false

    @JvmStatic
    fun createView(context: Context, page: String): IFloatPendantView? {
        return RedViewImpl(context)
    }

    private fun config(): JSONObject? = SettingsManager.settings?.optJSONObject("pendant_config")
}
