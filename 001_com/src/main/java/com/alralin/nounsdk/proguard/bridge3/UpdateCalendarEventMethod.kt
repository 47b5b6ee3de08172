/*
 * Bridge method updateCalendarEvent asks for calendar read and write permissions through the
 * host's browser fragment. Once they are granted, it adds or deletes a calendar event via
 * CalendarEventManager. When "checked" is true, it adds an event with the given title, start, end
 * and recurrence; when false, it deletes. Every outcome is sent from the permission callback as a
 * map with error_code and error_msg. Failures always pass 0 as the transport code, so the page
 * must read error_code.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.Manifest
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.api.callback.IPermissionsResultCallback
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.calendar.CalendarEventManager
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager

class UpdateCalendarEventMethod : XCoreBridgeMethod() {
	override fun handle(
		params: XReadableMap,
		callback: XBridgeMethod.Callback,
		type: XBridgePlatformType
	) {
		val context = contextProviderFactory?.provideInstance(android.content.Context::class.java)
		if (context == null) {
			onFailure(callback, 0, "activity not provided in host")
			return
		}
		val data = params.getMap("data")?.let { XReadableJSONUtils.xReadableMapToJSONObject(it) }
		if (data == null) {
			onFailure(callback, 0, "data empty")
			return
		}
		// The opt defaults shape the request: a missing "checked" becomes false and takes the
		// delete path, missing start or end become 0, and a missing freq becomes "", which builds
		// the rule "FREQ=".
		val checked = data.optBoolean("checked")
		val freq = data.optString("freq")
		val title = data.optString("title")
		val start = data.optLong("start")
		val end = data.optLong("end")
		val permissions = arrayOf(
			Manifest.permission.WRITE_CALENDAR,
			Manifest.permission.READ_CALENDAR
		)
		// The fragment is looked up by the BrowserFragment class and then cast with `as`. The cast
		// throws ClassCastException if the instance does not implement ITaskTabFragment.
		val fragment = contextProviderFactory?.provideInstance(com.bytedance.ug.sdk.luckycat.impl.browser.BrowserFragment::class.java)
		if (fragment == null) {
			onFailure(callback, 0, "fragment not provided in host")
			return
		}
		LuckyCatConfigManager.getInstance().requestPermissions(
				fragment as ITaskTabFragment,
				permissions,
				object : IPermissionsResultCallback {
					override fun onGranted() {
						if (checked) {
							// The recurrence rule is built as "FREQ=" plus freq; for example, freq
							// "DAILY" gives "FREQ=DAILY". The description argument is always null.
							val ok = CalendarEventManager.addEvent(
									context,
									title,
									null,
									start,
									end,
									"FREQ=$freq"
							)
							// error_code values are 0 for success, -2 for a failed add, -3 for a
							// failed delete and -1 for denied permission.
							val code = if (ok) 0 else -2
							val result = mutableMapOf<String, Any>()
							result["error_code"] = code
							if (code == 0) {
								result["error_msg"] = "success"
								Logger.d("js-bridge", "${getName()} onsuccess $result")
								onSuccess(callback, result)
							} else {
								result["error_msg"] = "create calendar event failed"
								Logger.d("js-bridge", "${getName()} onfailed $result")
								onFailure(callback, 0, "", result)
							}
						} else {
							// Only the context is passed, so which event is removed is decided
							// inside CalendarEventManager, not by this request's title or times.
							val del = CalendarEventManager.deleteEvent(context)
							val code = if (del) 0 else -3
							val result = mutableMapOf<String, Any>()
							result["error_code"] = code
							if (code == 0) {
								result["error_msg"] = "success"
								Logger.d("js-bridge", "${getName()} onsuccess $result")
								onSuccess(callback, result)
							} else {
								result["error_msg"] = "delete calendar event failed"
								Logger.d("js-bridge", "${getName()} onfailed $result")
								onFailure(callback, 0, "", result)
							}
						}
					}

					// Any single denied permission gives the same -1 result, and the denied
					// permission's name is not included in the map.
					override fun onDenied(permission: String) {
						val result = mutableMapOf<String, Any>()
						result["error_code"] = -1
						result["error_msg"] = "no permission"
						Logger.d("js-bridge", "${getName()} onfailed $result")
						onFailure(callback, 0, "", result)
					}
				}
		)
	}

	override fun getName() = "updateCalendarEvent"
}
