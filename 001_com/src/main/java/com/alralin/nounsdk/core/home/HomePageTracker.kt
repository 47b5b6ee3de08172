/*
 * Reports home tab clicks, page shows and page stay times to EventLogger as JSON events.
 * trackPageShow stores a show time per page name in a concurrent map. trackPageDuration later
 * reads that time, logs the elapsed milliseconds and resets it, so a duration is logged only after
 * a show.
 */
package com.alralin.nounsdk.core.home

import android.os.SystemClock
import com.alralin.nounsdk.proguard.lifecycle.EventLogger
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

object HomePageTracker {

    private val pageStartTimes = ConcurrentHashMap<String, Long>()

    /**
     * 当用户点击Tab切换时调用此方法。
     * @param tabName 被点击的Tab的名称
     */
    fun trackTabClick(tabName: String?) {
        EventLogger.logEvent(
            "home_tab_click",
            JSONObject().apply {
                // putOpt skips null values, so a null tab name is logged without a tab_name key.
                putOpt("tab_name", tabName)
            }
        )
    }

    /**
     * 页面展示时调用，记录展示开始时间并上报展示事件。
     * @param pageName 展示的页面名称
     */
    fun trackPageShow(pageName: String?) {
        if (pageName == null) return
        pageStartTimes[pageName] = SystemClock.elapsedRealtime()
        EventLogger.logEvent(
            "home_page_show",
            JSONObject().apply {
                putOpt("page_name", pageName)
            }
        )
    }

    /**
     * 上报页面停留时长（毫秒），并重置该页面的开始时间。
     * @param pageName 页面名称
     */
    fun trackPageDuration(pageName: String?) {
        if (pageName == null) return
        val startTime = pageStartTimes[pageName] ?: return
        if (startTime == 0L) return
        // Zeroing marks the entry as used, so a second call with no new trackPageShow stops at the
        // 0L check. For example, a show at 5000 and an end at 8200 elapsed ms logs duration 3200.
        pageStartTimes[pageName] = 0L

        val duration = SystemClock.elapsedRealtime() - startTime
        EventLogger.logEvent(
            "home_page_duration",
            JSONObject().apply {
                putOpt("page_name", pageName)
                putOpt("duration", duration)
            }
        )
    }
}
