package com.alralin.nounsdk.proguard.callback

import android.app.Activity
import com.alralin.nounsdk.proguard.host.HostCallback
import com.android.ttcjpaysdk.base.CJPayCallBackCenter

/**
 * Ends a pay page that reports its outcome (ttcjpay.closeCallback): the page's code becomes the
 * pay result code (a code that is no number leaves the result unset), its fields the callback
 * info, the host hears the result, and the page closes.
 */
class CloseCallbackExecutor(private val activity: Activity, private val host: HostCallback) {

    fun executeCloseAndCallback(
        service: String, code: String, data: String, amount: String,
        successDesc: String, failDesc: String, callbackId: String,
        ext: String, style: String, payToken: String
    ) {
        val info = LinkedHashMap<String, String>()
        info["service"] = service
        info["code"] = code
        info["data"] = data
        info["amount"] = amount
        info["success_desc"] = successDesc
        info["fail_desc"] = failDesc
        info["callback_id"] = callbackId
        info["ext"] = ext
        info["style"] = style
        info["pay_token"] = payToken
        val center = CJPayCallBackCenter.getInstance()
        code.toIntOrNull()?.let { center.setResultCode(it) }
        center.setCallBackInfo(info.filterValues { it.isNotEmpty() })
        if (service.isNotEmpty()) {
            host.onServiceCalled(service)
        }
        center.notifyPayResult()
        host.closePage()
        if (!activity.isFinishing) {
            activity.finish()
        }
    }
}
