/*
 * Bridge method "luckycatPreloadAd" that checks an ad preload request. The request needs a host
 * Context, a "data" map, a non-empty ad_rit, a positive express_ad_width and an ad_type equal to
 * express_ad. Each failed check ends the call through onFailure, with code 0 for a missing
 * Context, 2 for missing data and 3 for bad fields.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.content.Context
import android.text.TextUtils
import com.bytedance.ies.xbridge.XBridgeMethod.Callback
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import org.json.JSONException
import org.json.JSONObject

class PreloadAdMethod :XCoreBridgeMethod(){
    override fun getName(): String = "luckycatPreloadAd"

    override fun handle(params: XReadableMap, callback: Callback, type: XBridgePlatformType) {
        Logger.d("js-bridge", name + " called with params " + params)
        val context = contextProviderFactory?.provideInstance(Context::class.java) ?: run {
            onFailure(callback, 0, "context not provided in host")
            return
        }
        val dataMap = params.getMap("data")
        val data: JSONObject? = dataMap?.let { XReadableJSONUtils.xReadableMapToJSONObject(it) }
        // A missing "data" map leaves data null and fails with callback code 2. The extra map
        // carries error_code 90031 and error_msg input_params_empty.
        if (data == null) {
            val errorInfo = mutableMapOf<String, Any>()
            try {
                errorInfo["error_code"] = 90031
                errorInfo["error_msg"] = "input_params_empty"
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            onFailure(callback, 2, "data empty", errorInfo)
            return
        }



        val ritId = data.optString("ad_rit")
        val width = data.optInt("express_ad_width")
        val adType = data.optString("ad_type")
        // optInt returns 0 for a missing or non-numeric width, so width <= 0 also catches an
        // absent field. contentEquals is case-sensitive, so "Express_Ad" fails. For example,
        // ad_rit "x", width 300 and ad_type "banner" fail with code 3.
        if (TextUtils.isEmpty(ritId) || width <= 0 || !"express_ad".contentEquals(adType)) {
            val errorInfo = mutableMapOf<String, Any>()
            errorInfo["error_code"] = 90031
            errorInfo["error_msg"] = "input_params_empty"
            onFailure(callback, 3, "params error", errorInfo)
            return
        }
    }
}
