/*
 * Reports the start and the finish of an authentication as app log events through the config
 * manager. Each event is tagged with the entry source and the auth type, and the finish event also
 * carries a result code.
 */
package com.alralin.nounsdk.proguard.authflow

import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONObject

object AuthLogger {

    /** 供以单例形式调用的调用方使用 */
    val instance: AuthLogger get() = this
    
    fun reportAuthStart(enterFrom: String, authType: String) {
        val extra = JSONObject()
        // A failed put only prints its stack trace, and the event is still sent, possibly without
        // that field.
        try {
            extra.put("enter_from", enterFrom)
            extra.put("type", authType)
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        LuckyCatConfigManager.getInstance().sendAppLogEvent(
            "auth_start", 
            extra
        )
    }

    fun reportAuthFinish(enterFrom: String, authType: String, code: Int) {
        val extra = JSONObject()
        try {
            extra.put("enter_from", enterFrom)
            extra.put("type", authType)
            extra.put("code", code)
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        LuckyCatConfigManager.getInstance().sendAppLogEvent(
            "auth_finish", 
            extra
        )
    }
}
