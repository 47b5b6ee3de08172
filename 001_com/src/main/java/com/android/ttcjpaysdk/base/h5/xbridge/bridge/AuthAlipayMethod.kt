/*
 * Handles the "ttcjpay.authAlipay" bridge call by starting Alipay authorization through the
 * registered payment service. It fails at once with an empty map when that service is not
 * registered or infoStr is empty. Otherwise the nested callback turns the auth result map into a
 * JSON object under "data" and reports success.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayAliPaymentService
import com.android.ttcjpaysdk.base.service.ICJPayAlipayAuthService
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayAlipayAuthCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridge6.BaseCJPayBridgeMethod
import org.json.JSONException
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.authAlipay")
class AuthAlipayMethod : BaseCJPayBridgeMethod() {
    private val bridgeName = "ttcjpay.authAlipay"

    override fun getName(): String {
        return bridgeName
    }

    override fun execute(
        context: Context,
        params: JSONObject,
        callback: ICJPayXBridgeCallback
    ) {
        val infoStr = params.optString("infoStr")
        val tempDic = hashMapOf<String, Any>()
        // Both conditions must hold; for example a non-empty infoStr with no registered service
        // still goes to fail.
        if (CJPayServiceManager.getInstance().getIService(ICJPayAliPaymentService::class.java) != null && !TextUtils.isEmpty(
                infoStr
            )) {
            // The Alipay payment service also provides the auth entry point.
            val iService = CJPayServiceManager.getInstance()
                .getIService(ICJPayAliPaymentService::class.java) as ICJPayAlipayAuthService
            iService.authAlipay(
                context as Activity,
                infoStr,
                true, AuthAlipayCallback(tempDic, callback)
            )
        } else {
            callback.fail(tempDic)
        }
    }

    /**
     * The same result map is handed to success or fail, so whichever branch runs receives the one
     * map created in execute.
     */
    private class AuthAlipayCallback(
        private val resultMap: HashMap<String, Any>,
        private val callback: ICJPayXBridgeCallback
    ) : TTCJPayAlipayAuthCallback {
        override fun onAuthResult(authResult: MutableMap<String, String>?) {
            val dataJson = JSONObject()
            try {
                // A null auth result still succeeds, with an empty JSON object as "data".
                authResult?.let {
                    for (entry in it.entries) {
                        // Each key and value is copied unchanged, for example {resultStatus=9000}
                        // becomes {"resultStatus":"9000"}.
                        dataJson.put(entry.key, entry.value)
                    }
                }

                resultMap["data"] = dataJson
                callback.success(resultMap)
            } catch (e: JSONException) {
                e.printStackTrace()
                callback.fail(resultMap)
            }
        }
    }
}
