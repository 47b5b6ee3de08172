/*
 * Encrypts a string from the web page and reports the result through the bridge callback. execute
 * only reads the params and posts an EncryptResultRunnable to the main looper, so encryption and
 * the reply both happen on the main thread after execute has returned. The runnable chooses one of
 * the two supplied keys by EncryptUtil.isEnabled() and answers with a map of code, version and
 * data.value.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridge6.BaseCJPayBridgeMethod
import com.alralin.nounsdk.proguard.crypto2.EncryptUtil
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.encrypt")
class EncryptMethod : BaseCJPayBridgeMethod() {

    private val bridgeName = "ttcjpay.encrypt"

    override fun getName(): String {
        return bridgeName
    }

    override fun execute(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        val inputData = params.optString("data")
        val publicKey = params.optString("public_key")
        val isecKey = params.optString("isec_key")

        // Missing keys arrive as empty strings from optString, and the runnable treats an empty
        // data value as empty input.
        val runnable = EncryptResultRunnable(inputData, isecKey, publicKey, callback)
        Handler(Looper.getMainLooper()).post(runnable)
    }

    private class EncryptResultRunnable(
        private val data: String,
        private val isecKey: String,
        private val publicKey: String,
        private val callback: ICJPayXBridgeCallback
    ) : Runnable {
        override fun run() {
            // Empty input is reported with code 1.
            if (TextUtils.isEmpty(data)) {
                callback.success(hashMapOf<String, Any?>("code" to 1, "data" to hashMapOf<String, Any?>("value" to "")))
                return
            }
            
            // isec_key is used when EncryptUtil reports enabled, otherwise public_key; the other
            // key is ignored.
            val key = if (EncryptUtil.isEnabled()) isecKey else publicKey
            val result = EncryptUtil.encrypt(data, key, "x-bridge")
            
            // An empty result is reported below with code 1.

            val bridgeData = HashMap<String, Any?>()
            
            try {
                // Code is 0 for a non-empty result and 1 otherwise, the same as the empty-input
                // reply; for example an empty result gives code 1 with value "".
                bridgeData["code"] = if (result.isEmpty()) 1 else 0
                bridgeData["version"] = EncryptUtil.getEncryptType()
                
                val resultData = HashMap<String, Any?>()
                resultData["value"] = if (TextUtils.isEmpty(result)) "" else result
                bridgeData["data"] = resultData
                
                callback.success(bridgeData)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
