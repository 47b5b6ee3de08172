/*
 * Reports the general pay result to the H5 caller, then tells CJPayCallBackCenter that payment is
 * finished, whichever reply was sent.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.android.ttcjpaysdk.ttcjpayapi.IGeneralPay
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import java.util.HashMap

internal class TTPayCallback(private val resultMap: HashMap<String, Any>, private val callback: ICJPayXBridgeCallback):
    IGeneralPay.IGeneralPayCallback {
    override fun onResult(code: Int, msg: String?) {
        try {
            resultMap["code"] = code
            // msg 为空时走失败回调
            resultMap["msg"] = msg!!
            callback.success(resultMap)
        } catch (e: Exception) {
            // When msg was null, the map reaching fail already holds "code" but no "msg".
            callback.fail(resultMap)
        }
        CJPayCallBackCenter.getInstance().onPayFinished()
    }
}
