/*
 * Sends "popup_show" and "popup_click" analytics events through LuckyCatConfigManager, each
 * payload carrying popup_name and, for clicks, btn_name.
 */
package com.bytedance.ug.sdk.luckycat.impl.dialog

import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONObject

object PopupTracker {
    fun reportPopupClick(popupName: String, btnName: String, extra: JSONObject? = null) {
        // A supplied extra object is filled in place, so the caller's own JSONObject also gains
        // both keys.
        val value = extra ?: JSONObject()
        value.put("popup_name", popupName)
        value.put("btn_name", btnName)
        LuckyCatConfigManager.getInstance().sendAppLogEvent("popup_click", value)
    }

    fun reportPopupShow(popupName: String) {
        val value = JSONObject()
        value.put("popup_name", popupName)
        LuckyCatConfigManager.getInstance().sendAppLogEvent("popup_show", value)
    }
}
