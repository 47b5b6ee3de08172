/*
 * Turns each local push stage into an app log event sent through LuckyCatConfigManager. Every
 * method builds a fresh JSONObject, fills fixed keys, and sends it even if a put threw. In that
 * case the stack trace is printed and the event carries only the keys added before the failure.
 * Enum values go out as their names and booleans as 1 or 0.
 */
package com.bytedance.ug.sdk.luckycat.impl.localpush

import com.bytedance.ug.sdk.luckycat.api.push.DismissType
import com.bytedance.ug.sdk.luckycat.api.push.EndStatus
import com.alralin.nounsdk.proguard.push.PushEntity as LocalPushEntity
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONObject

object LocalPushReporter {
    /**
     * reason names the path that started the push; LocalPushManager passes init or dev.
     */
    fun reportStart(reason: String, afterInit: Long) {
        val json = JSONObject()
        try {
            json.put("reason", reason)
            // Milliseconds between the request and the start; the dev path always passes 0.
            json.put("after_init", afterInit)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        LuckyCatConfigManager.getInstance()
            .sendAppLogEvent("local_push_start", json)
    }

    fun reportApiStart(reason: String) {
        val json = JSONObject()
        try {
            json.put("reason", reason)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        LuckyCatConfigManager.getInstance()
            .sendAppLogEvent("local_push_api_start", json)
    }

    fun reportApiFinish(reason: String, code: Int, hasPush: Boolean) {
        val json = JSONObject()
        try {
            json.put("reason", reason)
            json.put("code", code)
            // true becomes 1 and false becomes 0, the same encoding reportVisibility uses for
            // visible.
            json.put("has_push", if (hasPush) 1 else 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        LuckyCatConfigManager.getInstance()
            .sendAppLogEvent("local_push_api_finish", json)
    }

    fun reportShow(reason: String, entity: LocalPushEntity) {
        val json = JSONObject()
        try {
            // Show and click events carry the entity's type besides the reason; no other event
            // here carries entity data.
            json.put("type", entity.type)
            json.put("reason", reason)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Only the show and click events carry the alralin_luckycat_ prefix. The other event
        // names have none.
        LuckyCatConfigManager.getInstance()
            .sendAppLogEvent("alralin_luckycat_local_push_show", json)
    }

    fun reportClick(reason: String, entity: LocalPushEntity) {
        val json = JSONObject()
        try {
            json.put("type", entity.type)
            json.put("reason", reason)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        LuckyCatConfigManager.getInstance()
            .sendAppLogEvent("alralin_luckycat_local_push_clicked", json)
    }

    fun reportDismiss(reason: String, type: DismissType) {
        val json = JSONObject()
        try {
            json.put("reason", reason)
            // type.name sends the constant's name as text, so renaming a DismissType constant
            // changes the logged value.
            json.put("dismiss_type", type.name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        LuckyCatConfigManager.getInstance()
            .sendAppLogEvent("local_push_dismiss", json)
    }

    fun reportEnd(reason: String, endStatus: EndStatus) {
        val json = JSONObject()
        try {
            json.put("reason", reason)
            // Same for EndStatus, e.g. EndStatus.PUSH_DUPLICATED is logged as the text
            // PUSH_DUPLICATED.
            json.put("end_status", endStatus.name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        LuckyCatConfigManager.getInstance()
            .sendAppLogEvent("local_push_end", json)
    }

    fun reportVisibility(reason: String, visible: Boolean) {
        val json = JSONObject()
        try {
            json.put("reason", reason)
            // visible true is sent as 1 and false as 0.
            json.put("visible", if (visible) 1 else 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        LuckyCatConfigManager.getInstance()
            .sendAppLogEvent("local_push_visibility", json)
    }
}
