/*
 * Sends two app-log events through LuckyCatConfigManager: one when a withdrawal starts and one
 * with its outcome.
 */
package com.alralin.nounsdk.proguard.withdraw

import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONObject

internal object WithdrawTracker {
    @JvmStatic
    fun trackStart(enterFrom: String) {
        val params = JSONObject()
        params.put("enter_from", enterFrom)

        LuckyCatConfigManager.getInstance().sendAppLogEvent("withdraw_start", params)
    }

    @JvmStatic
    fun trackResult(enterFrom: String, withdrawType: WithdrawType, endStatus: Int) {
        val params = JSONObject()
        params.put("enter_from", enterFrom)
        params.put("end_status", endStatus.toString())
        params.put("main_type", withdrawType.name)

        LuckyCatConfigManager.getInstance().sendAppLogEvent("withdraw_result", params)
    }
}
