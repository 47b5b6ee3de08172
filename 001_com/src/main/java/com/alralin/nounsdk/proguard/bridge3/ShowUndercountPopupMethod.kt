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
        // optString returns "" for a missing key, and toInt() throws on "". The 0 default applies
        // only when "data" itself is missing.
        val displayFirst = paramsJson?.optString("display_first")?.toInt() ?: 0
        val displaySecond = paramsJson?.optString("display_second")?.toInt() ?: 0
        // Any type other than "exp", or a missing one, gives false.
        val showExp = paramsJson?.optString("type") == "exp"

        val luckyTaskPopupProgressDialog = NotEnoughAdTimesDialog(
                activity,
        displayFirst,
        displaySecond.toString(),
        showExp
        )
        luckyTaskPopupProgressDialog.show()
    }

}
