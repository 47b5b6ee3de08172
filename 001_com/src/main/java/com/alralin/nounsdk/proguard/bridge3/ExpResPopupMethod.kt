/*
 * Bridge method "luckycatShowExpResPopup" that lets a web page show an experience-reward dialog.
 * It gets the host Activity from the context provider and turns the optional "data" map into JSON.
 * It builds two message lines from three display fields, shows the dialog and reports success
 * right away, without waiting for the dialog to close.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.app.Activity
import com.bytedance.ies.xbridge.XBridgeMethod.Callback
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import org.json.JSONObject

/**
 * 经验值红包弹窗
 **/
class ExpResPopupMethod : XCoreBridgeMethod() {

    override fun getName(): String = "luckycatShowExpResPopup"

    override fun handle(
        params: XReadableMap,
        callback: Callback,
        type: XBridgePlatformType
    ) {
       // Without an Activity the callback gets failure code 0 and no dialog is shown.
       val activity = contextProviderFactory?.provideInstance(Activity::class.java) ?: run {
            onFailure(callback, 0, "activity not provided in host")
            return
        }
        val dataMap: XReadableMap? = params.getMap("data")
        val data: JSONObject? =
            dataMap?.let { XReadableJSONUtils.xReadableMapToJSONObject(it) }
        com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task.AdExpSuccessDialog(
            activity,
            "恭喜获得" + (data?.optString("display_first") ?: 0) + "经验值",
            "再开" + (data?.optString("display_second") ?: 0) + "个红包 再奖励" + (data?.optString("display_third") ?: 2000) + "经验值",
            "turntable_level_success"
        ).show()

        onSuccess(
            callback,
            mutableMapOf<String, Any>(),
            "success"
        )
    }
}
