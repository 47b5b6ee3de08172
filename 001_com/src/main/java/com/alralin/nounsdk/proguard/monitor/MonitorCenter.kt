package com.alralin.nounsdk.proguard.monitor

import com.bytedance.ug.sdk.luckycat.api.model.MonitorEvent
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONObject

/**
 * Reports how the red packet popup request ended (0 for a good answer) to the monitor.
 */
object MonitorCenter {
    private const val SERVICE = "luckycat_red_packet_popup"

    @JvmStatic
    fun report(code: Int, msg: String) {
        val event = MonitorEvent()
        event.serviceName = SERVICE
        event.category = mapOf("status" to code.toString())
        event.logExtra = JSONObject().put("error_msg", msg)
        LuckyCatConfigManager.getInstance().sendMonitorEvent(event)
    }
}
