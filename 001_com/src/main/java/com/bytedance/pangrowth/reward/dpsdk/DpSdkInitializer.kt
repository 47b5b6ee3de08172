package com.bytedance.pangrowth.reward.dpsdk

import android.app.Application
import android.text.TextUtils
import android.view.View
import com.bytedance.alralin.reward.api.RewardConfig
import com.bytedance.alralin.reward.api.RewardSDK
import com.bytedance.sdk.dp.DPLuck
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPSdkConfig
import com.bytedance.sdk.dp.IDPLuckListener
import com.bytedance.ug.sdk.luckycat.utils.Logger
import org.json.JSONObject

/**
 * Starts the drama (DP) SDK for the reward SDK when the host asks it to (RewardConfig.isInitDpSDK),
 * and in every case hands the DP SDK the reward side's listeners, so DP video and reading events
 * reach the reward events.
 */
object DpSdkInitializer {
    private const val TAG = "DpSdkInitializer"

    /**
     * The DP SDK is started from the config file named in the video config; without a name it
     * cannot start and the callback hears false.
     */
    fun init(application: Application, config: RewardConfig, callback: DpSdkInitCallback) {
        val configName = config.videoConfig?.configName
        if (TextUtils.isEmpty(configName)) {
            Logger.e(TAG, "videoConfig.configName is empty, dp sdk not started")
            callback.onInitComplete(false)
            return
        }
        injectCallbacks()
        val dpConfig = DPSdkConfig.Builder()
            .debug(config.isDebug)
            .build()
        try {
            DPSdk.init(application, configName!!, dpConfig)
            DPSdk.start { success, msg ->
                Logger.d(TAG, "dp sdk start result = $success, msg = $msg")
                callback.onInitComplete(success)
            }
        } catch (t: Throwable) {
            Logger.e(TAG, "dp sdk init failed", t)
            callback.onInitComplete(false)
        }
    }

    /** Gives the DP SDK the listeners for its draw, grid and news scenes. */
    fun injectCallbacks() {
        DPLuck.drawListener(EventListener("draw"))
        DPLuck.gridListener(EventListener("grid"))
        DPLuck.newsListener(EventListener("news"))
    }

    /** Passes each DP event on as a reward event named alralin_dp_<scene>_<event>. */
    private class EventListener(private val scene: String) : IDPLuckListener() {
        private fun report(event: String, map: Map<String, Any>?) {
            val params = JSONObject()
            map?.forEach { (k, v) -> params.put(k, v) }
            RewardSDK.onEvent("alralin_dp_${scene}_$event", params)
        }

        override fun onDPVideoPlay(map: Map<String, Any>?) = report("video_play", map)

        override fun onDPVideoPause(map: Map<String, Any>?) = report("video_pause", map)

        override fun onDPVideoContinue(map: Map<String, Any>?) = report("video_continue", map)

        override fun onDPVideoOver(map: Map<String, Any>?) = report("video_over", map)

        override fun onDPVideoCompletion(map: Map<String, Any>?) = report("video_completion", map)

        override fun onDPGridItemClick(map: Map<String, Any>?) = report("grid_item_click", map)

        override fun onDPNewsDetailEnter(map: Map<String, Any>?) = report("news_detail_enter", map)

        override fun onDPNewsDetailExit(map: Map<String, Any>?) = report("news_detail_exit", map)

        override fun onDPNewsDetailScrollChange(view: View?, scrollY: Int, oldScrollY: Int, scrollState: Int) {}
    }
}
