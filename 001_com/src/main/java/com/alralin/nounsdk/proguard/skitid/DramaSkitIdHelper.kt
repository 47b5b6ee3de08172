/*
 * Holds process-wide state for fetching a skit id at startup and reporting the outcome once.
 * pollSkitId blocks its calling thread and submits a GetSkitIdRequest each interval until polling
 * is cleared or the configured maximum polling time passes. requestSkitIdWhenSplashClosed stops
 * that loop and fires one last request with a callback. The requests write skitId, status,
 * elapsedMs, success and dramaRequested here, and reportJumpEvent later sends those values as a
 * single app log event.
 */
package com.alralin.nounsdk.proguard.skitid

import android.os.SystemClock
import android.util.Log
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.config.SettingsManager
import org.json.JSONObject
import java.util.concurrent.TimeUnit

object DramaSkitIdHelper {

    private const val TAG = "DramaSkitIdHelper"

    var dramaRequested = false

    var skitId: Long = 0
    var success = false

    /**
     * Volatile because the loop in pollSkitId reads it on one thread while
     * requestSkitIdWhenSplashClosed or a request clears it from another.
     */
    @Volatile
    var polling = false
    var startTime: Long = 0
        private set
    var elapsedMs: Long = 0
    /**
     * Failure reason sent by reportJumpEvent; it stays "not_request" if no request replaced it.
     */
    var status: String = "not_request"
    /**
     * Starts true and is cleared by the first reportJumpEvent call, so the event is sent at most
     * once.
     */
    private var logged = true
    /**
     * 启动 skitId 轮询任务
     *
     * @param interval 轮询间隔，单位毫秒
     */
    fun pollSkitId(interval: Long){
        Log.d(TAG, "getSkitId: request skit id, polling interval is $interval")
        startTime = SystemClock.elapsedRealtime()
        polling = true
        // A request is submitted before each timeout check and the loop never waits for replies,
        // so requests overlap; with a 500 ms interval and a 2000 ms limit, about six go out (at 0,
        // 500 … 2500 ms) before the loop ends.
        while (polling) {
            ThreadPlus.submitRunnable(GetSkitIdRequest())
            val elapsed = SystemClock.elapsedRealtime() - startTime
            val isTimeout = elapsed > SettingsManager.settings.skitConfig.skitIdConfig.maxPollingTime
            if (isTimeout) {
                polling = false
                break
            }
            try {
                TimeUnit.MILLISECONDS.sleep(interval)
            } catch (e: InterruptedException) {
                Log.d(TAG, "getSkitId: InterruptedException $e")
            }
        }
    }

    fun requestSkitIdWhenSplashClosed(callback: SkitIdCallback) {
        Log.d(TAG, "getSkitId: request skit id when splash ad close")
        // Keeps an existing poll start time, so elapsedMs is measured from the first request
        // rather than from the splash close.
        if (startTime == 0L) {
            startTime = SystemClock.elapsedRealtime()
        }
        polling = false
        ThreadPlus.submitRunnable(GetSkitIdRequest(callback))
    }

    fun reportJumpEvent() {
        if (!logged) {
            return
        }
        logged = false
        if (success) {
            Log.d(TAG, "onLogEvent: event_name = jump_to_drama_detail , state = success , time = $elapsedMs ms , skit_id = $skitId")
            val extra = JSONObject()
            extra.put("state", "success")
            extra.put("time", elapsedMs)
            extra.put("skit_id", skitId)
            LuckyCatConfigManager.getInstance()
                .sendAppLogEvent("jump_to_drama_detail", extra)
        } else {
            Log.d(TAG, "onLogEvent: event_name = jump_to_drama_detail , state = failed , time = $elapsedMs , skit_id = $skitId , reason = $status")
            val extra = JSONObject()
            extra.put("state", "failed")
            extra.put("time", elapsedMs)
            extra.put("skit_id", skitId)
            extra.put("reason", status)
            LuckyCatConfigManager.getInstance()
                .sendAppLogEvent("jump_to_drama_detail", extra)
        }
    }
}
