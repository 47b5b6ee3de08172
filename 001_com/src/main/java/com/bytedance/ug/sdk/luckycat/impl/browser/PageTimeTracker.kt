/*
 * Tracks one page's timing and sends app log events through LuckyCatConfigManager: an open-start
 * event, a one-time open-finish event with a load duration, and a stay-duration event once per
 * resume. Callers set the open and start times and visibility, and must call onResume before the
 * finish report can fire. Each report merges in the common params, which overwrite keys of the
 * same name.
 */
package com.bytedance.ug.sdk.luckycat.impl.browser

import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONObject
import kotlin.math.max

class PageTimeTracker {
    private var pageVisible = false
    private var openTime = 0L
    private var startTime = 0L
    private var resumeTime = 0L
    private var finished = false
    private var stayReported = false

    companion object

    fun setPageVisible(visible: Boolean) {
        this.pageVisible = visible
    }

    fun setStartTime(time: Long) {
        this.startTime = time
    }

    fun setOpenTime(time: Long) {
        this.openTime = time
    }

    fun onResume() {
        resumeTime = System.currentTimeMillis()
        stayReported = false
    }

    fun reportOpenPageStart(commonParams: JSONObject) {
        val params = JSONObject()
        params.put("page_status", if (pageVisible) 1 else 0)
        for (key in commonParams.keys()) {
            params.put(key, commonParams.get(key))
        }
        LuckyCatConfigManager.getInstance().sendAppLogEvent("luckycat_open_page_start", params)
    }

    fun reportOpenPageFinish(commonParams: JSONObject) {
        // All three timestamps must be nonzero, and the event fires at most once per tracker
        // because finished is never reset.
        val canReport = openTime > 0 && resumeTime > 0 && startTime > 0 && !finished
        if (canReport) {
            val pageStatus = when {
                !pageVisible -> 0
                startTime > openTime -> 1
                else -> 2
            }
            // The larger gap from open wins: open 1000, start 1300 and resume 1800 give 800.
            val duration = max(resumeTime - openTime, startTime - openTime)
            val params = JSONObject()
            params.put("page_status", pageStatus)
            params.put("duration", duration)
            for (key in commonParams.keys()) {
                params.put(key, commonParams.get(key))
            }
            LuckyCatConfigManager.getInstance().sendAppLogEvent("luckycat_open_page_finish", params)
            finished = true
        }
    }

    fun reportStayDuration(commonParams: JSONObject) {
        // Sent once per resume; onResume resets both this flag and the point the stay is measured
        // from.
        if (!stayReported) {
            stayReported = true
            val duration = System.currentTimeMillis() - resumeTime
            val params = JSONObject()
            params.put("duration", duration)
            params.put("timestamp", System.currentTimeMillis())
            for (key in commonParams.keys()) {
                params.put(key, commonParams.get(key))
            }
            LuckyCatConfigManager.getInstance().sendAppLogEvent("alralin_luckycat_stay_duration", params)
        }
    }
}
