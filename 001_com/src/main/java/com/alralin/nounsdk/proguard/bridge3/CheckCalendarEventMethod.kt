/*
 * Bridge method that takes a title from the page's data map, checks the calendar read permission
 * and reports whether an event with that title exists. A missing title fails with "data empty". A
 * missing permission also goes through onFailure, but it carries error_code -1 in its data.
 * Success always carries error_code 0 together with is_exist.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.Manifest
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.alralin.nounsdk.proguard.calendar.CalendarEventManager
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager

/**
 * Whether the reminder titled data.title stands in the calendar (the state of the page's reminder
 * switch). Without the read permission it answers error_code -1, as updateCalendarEvent does.
 */
class CheckCalendarEventMethod : XCoreBridgeMethod() {
    override fun getName(): String = "checkCalendarEvent"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        // hostContext has already failed the call when it returns null, so returning here is
        // enough.
        val context = hostContext(params, callback) ?: return
        val data = params.getMap("data")?.let { XReadableJSONUtils.xReadableMapToJSONObject(it) }
        // A missing data map and a missing title both become the empty string, which the check
        // below rejects.
        val title = data?.optString("title") ?: ""
        if (title.isEmpty()) {
            onFailure(callback, 0, "data empty")
            return
        }
        if (!LuckyCatConfigManager.getInstance().hasPermission(context, Manifest.permission.READ_CALENDAR)) {
            // Passing a data map lets the page tell this case from "data empty" by error_code
            // rather than by message text.
            onFailure(callback, 0, "", mutableMapOf<String, Any>("error_code" to -1, "error_msg" to "no permission"))
            return
        }
        val exists = CalendarEventManager.hasEvent(context, title)
        onSuccess(callback, mutableMapOf<String, Any>("error_code" to 0, "is_exist" to exists), "success")
    }
}
