/*
 * Handles the luckycatShowLotteryPopup bridge call. It builds task info from data.server_extra
 * through ExpTaskManager, stamps it with rit and task_key, and launches the WxRotate dialog over
 * the host Activity. The bridge callback is answered later from the dialog's onEnd; any missing
 * piece fails at once with params illegal.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.app.Activity
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task.wx_rotate.WxRotateCallback
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task.wx_rotate.WxRotateDialogManager
import com.alralin.nounsdk.proguard.eu.ExpTaskManager
import org.json.JSONObject

class ShowLotteryPopupMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatShowLotteryPopup"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        val activity = contextProviderFactory?.provideInstance(Activity::class.java)
        if (activity == null) {
            onFailure(callback, 0, "activity not provided in host")
            return
        }

        val paramsJson = params.getMap("data")?.let { XReadableJSONUtils.xReadableMapToJSONObject(it) }

        val serverExtra = paramsJson?.optJSONObject("server_extra")
        // has is checked first so that an absent key gives null, rather than optString's empty
        // string, and fails the check below.
        val taskKey = paramsJson?.takeIf { it.has("task_key") }?.optString("task_key")
        // Missing data or a missing rit key yields 0, which the check below treats as invalid.
        val rit = paramsJson?.optInt("rit") ?: 0

        val parseTaskInfo = ExpTaskManager.parseTaskInfo(serverExtra)
        // Null task info, a null taskKey or rit 0 all make this chain null and fall to the failure
        // branch.
        parseTaskInfo?.takeIf {
            taskKey != null && rit != 0
        }?.also {
            it.rit = rit.toString()
            // The takeIf above has already ensured taskKey is non-null here.
            it.taskKey = taskKey!!
            WxRotateDialogManager.launch(
                activity,
                it,
                true,
                object : WxRotateCallback {
                    override fun onEnd(endStatus: Int, data: JSONObject?) {
                        // A null data object is sent as an empty string, so the result map never
                        // holds a null value.
                        onSuccess(callback, mutableMapOf<String, Any>("end_status" to endStatus, "data" to (data?.toString() ?: "")), "success")
                    }
                }
            )
        } ?: run {
            onFailure(callback, 0, "params illegal")
        }
    }
}
