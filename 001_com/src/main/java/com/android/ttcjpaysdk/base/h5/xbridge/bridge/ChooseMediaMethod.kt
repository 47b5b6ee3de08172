/*
 * Handles the "ttcjpay.chooseMedia" bridge call by passing the camera type, source type, compress
 * size and DCIM flag to MediaChooser. The nested callback turns the chooser's BridgeResult back
 * into a bridge success or failure.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.app.Activity
import android.content.Context
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridge6.BaseCJPayBridgeMethod
import com.bytedance.sdk.empay.proguard.bridge.BridgeResult
import com.alralin.nounsdk.proguard.page.PageEvent
import com.alralin.nounsdk.proguard.media.MediaChooser
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.chooseMedia")
class ChooseMediaMethod : BaseCJPayBridgeMethod() {
    private val bridgeName = "ttcjpay.chooseMedia"

    override fun getName(): String {
        return bridgeName
    }

    override fun execute(
        context: Context,
        params: JSONObject,
        callback: ICJPayXBridgeCallback
    ) {
        var cameraType = ""
        var sourceType = ""
        var compressSize = 0
        var saveToDcim = ""
        // Absent keys fall back to the optX defaults, "" for strings and 0 for compress_size,
        // which also becomes 0 when the value is not numeric.
        try {
            params?.let {
                cameraType = it.optString("camera_type")
                sourceType = it.optString("source_type")
                compressSize = it.optInt("compress_size")
                saveToDcim = it.optString("save_to_dcim")
            }
        } catch (e: Exception) {
        }
        MediaChooser.chooseMedia(
            ChooseMediaCallback(callback, context), cameraType,
            sourceType, compressSize, saveToDcim
        )
    }

    /**
     * Adapts a BridgeResult to the bridge callback and exposes the calling context as the activity
     * the chooser works in.
     */
    class ChooseMediaCallback(
        private val callback: ICJPayXBridgeCallback,
        private val context: Context
    ) : PageEvent {
        override fun onResult(bridgeResult: BridgeResult) {
            // A code of 0 means the media was chosen successfully.
            if (bridgeResult.code == 0) {
                callback.success(
                    mapOf<String, Any>(
                        "code" to bridgeResult.code,
                        "msg" to bridgeResult.msg,
                        "data" to bridgeResult.data
                    )
                )
            } else {
                // Failure carries only code and msg; data is sent only on success.
                callback.fail(
                    mapOf<String, Any>(
                        "code" to bridgeResult.code,
                        "msg" to bridgeResult.msg
                    )
                )
            }
        }

        override fun getActivity(): Activity? {
            // Returns null when the bridge context is not an Activity.
            return context as? Activity
        }
    }

}
