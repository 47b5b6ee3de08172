package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.base.service.ICJPayServiceRetCallBack
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import org.json.JSONObject
import java.util.HashMap

/**
 * The fingerprint service's answer to turning fingerprint payment on or off: code "0" (or 0) is
 * done, anything else a failure; the page gets the code and message either way.
 */
internal class SwitchBioPaymentStateCallback(
    private val context: Context,
    private val resultMap: HashMap<String, Any>,
    private val callback: ICJPayXBridgeCallback
) : ICJPayServiceRetCallBack {
    override fun onResult(result: String?, bs: ByteArray?) {
        val json = try {
            JSONObject(result ?: "{}")
        } catch (e: Exception) {
            JSONObject()
        }
        val code = json.optString("code", "1")
        resultMap["code"] = code
        resultMap["msg"] = json.optString("msg")
        if (code == "0") {
            callback.success(resultMap)
        } else {
            callback.fail(resultMap)
        }
    }
}
