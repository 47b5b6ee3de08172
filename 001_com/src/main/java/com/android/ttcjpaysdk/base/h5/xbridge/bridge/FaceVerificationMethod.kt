/*
 * Runs a face liveness check for a bridge call and returns its outcome to the page. execute copies
 * scene, ticket, mode and cert_app_id from the params into a string map and hands it, with the
 * calling Activity and a FaceLiveResultCallback, to AnalyticsReporter.doFaceLive. That callback
 * turns the result JSON into a data object and posts callback.success to the main thread.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.app.Activity
import android.content.Context
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayDoFaceLive
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridge6.BaseCJPayBridgeMethod
import com.alralin.nounsdk.proguard.thread.ThreadHelper
import com.alralin.nounsdk.proguard.timetrack.AnalyticsReporter
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.faceVerification")
class FaceVerificationMethod : BaseCJPayBridgeMethod() {

    private val bridgeName = "ttcjpay.faceVerification"

    override fun getName(): String = bridgeName

    override fun execute(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        
        // Missing params become empty strings via optString, so all four keys are always present
        // in the map.
        val faceParams = HashMap<String, String>()

        val scene = params.optString("scene")
        val ticket = params.optString("ticket")
        val mode = params.optString("mode")

        faceParams["scene"] = scene
        faceParams["ticket"] = ticket
        faceParams["mode"] = mode
        val cert_app_id = params.optString("cert_app_id")
        faceParams["cert_app_id"] = cert_app_id

        val listener = FaceLiveResultCallback(callback)

        // Requires an Activity context; the cast throws ClassCastException for any other Context.
        AnalyticsReporter.getInstance().doFaceLive(context as Activity, faceParams, listener)
        
    }

    private class FaceLiveResultCallback(private val callback: ICJPayXBridgeCallback) : TTCJPayDoFaceLive.TTCJPayFaceLiveCallback {

        /**
         * The reply always goes through success, with the error code carried as data.code; optInt
         * gives 0 when errorCode is absent, so a result with neither errorCode nor jsonData yields
         * code 0 and an empty faceData.
         */
        override fun onResult(result: JSONObject) {
            val dataParams = JSONObject()
            try {
                val errorCode = result.optInt("errorCode")
                val errorMsg = result.optString("errorMsg")

                dataParams.put("code", errorCode)
                dataParams.put("errMsg", errorMsg)
                dataParams.put("ticket", result.optString("ticket"))
                
                var faceData = ""
                // faceData stays empty unless jsonData is present, in which case its sdk_data
                // string is used.
                if (result.has("jsonData")) {
                    val jsonData = result.optJSONObject("jsonData")
                    faceData = jsonData.optString("sdk_data")
                }
                dataParams.put("faceData", faceData)
            } catch (e: Exception) {
            }

            val map = HashMap<String, Any>()
            map["data"] = dataParams

            
            // The reply is delivered on the main thread through ThreadHelper, whatever thread
            // onResult runs on.
            ThreadHelper.runOnMainThread(Runnable {
                callback.success(map)
            })
        }

    }
}
