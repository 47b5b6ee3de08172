/*
 * Handles the bridge call "luckycatShowUndercountPopup". It builds a NotEnoughAdTimesDialog on the
 * host Activity from the "data" map and shows it. The bridge call is answered with success right
 * after show(), without waiting for the dialog. A missing Activity is the only failure path.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.app.Activity
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task.NotEnoughAdTimesDialog
import org.json.JSONObject

/**
 * Bridge method that shows the undercount progress popup.
 */
class ShowUndercountPopupMethod : XCoreBridgeMethod() {

    override fun getName(): String {
        return "luckycatShowUndercountPopup"
    }

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {

        val activity: Activity? = contextProviderFactory?.provideInstance(Activity::class.java)
        if (activity == null) {
            onFailure(callback, 0, "activity not provided in host")
            return
        }
        val paramsJson: JSONObject? = params.getMap("data")?.let { XReadableJSONUtils.xReadableMapToJSONObject(it) }
        // A count that is missing or not a number, or a missing "data", reads as 0.
        val displayFirst = paramsJson?.optInt("display_first") ?: 0
        val displaySecond = paramsJson?.optInt("display_second") ?: 0
        // showExp is true only when "type" is exactly "exp"; a missing data map or missing type
        // gives false.
        val showExp = paramsJson?.optString("type") == "exp"

        // The second count is passed as text, so display_second 5 becomes "5", and a missing one
        // becomes "0".
        val luckyTaskPopupProgressDialog = NotEnoughAdTimesDialog(
                activity,
        displayFirst,
        displaySecond.toString(),
        showExp
        )
        luckyTaskPopupProgressDialog.show()
        onSuccess(callback, mutableMapOf(), "success")
    }

}
