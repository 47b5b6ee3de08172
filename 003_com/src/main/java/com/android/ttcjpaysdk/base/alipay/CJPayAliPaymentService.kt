package com.android.ttcjpaysdk.base.alipay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.AuthTask
import com.android.ttcjpaysdk.base.service.ICJPayAliPaymentService
import com.android.ttcjpaysdk.base.service.ICJPayAlipayAuthService
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayAlipayAuthCallback
import java.util.concurrent.Executors

/**
 * The second wallet's signing and authorization for the pay pages. Both calls go to the wallet's
 * SDK off the main thread and answer on it: a sign ends with code 0 (wallet status 9000), 2 (6001,
 * the user backed out) or 1 (anything else), the wallet's answer as message; an authorization
 * hands on the wallet's fields.
 */
class CJPayAliPaymentService : ICJPayAliPaymentService, ICJPayAlipayAuthService {
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun independentSign(activity: Activity?, signParams: String?, appId: String?, merchantId: String?,
                                 callback: ICJPayAliPaymentService.OnSignResultCallback?) {
        if (activity == null || signParams.isNullOrEmpty()) {
            callback?.onResult(1, "sign params empty")
            return
        }
        worker.execute {
            val result = AlipaySdkHelper.pay(activity, signParams)
            val code = AlipayPaymentHandler.resultCode(AlipayPaymentHandler.parseResultStatus(result))
            mainHandler.post { callback?.onResult(code, result) }
        }
    }

    override fun authAlipay(activity: Activity?, infoStr: String?, showLoading: Boolean, callback: TTCJPayAlipayAuthCallback?) {
        if (activity == null || infoStr.isNullOrEmpty()) {
            callback?.onAuthResult(null)
            return
        }
        worker.execute {
            val result = AuthTask(activity).authV2(infoStr, showLoading)
            mainHandler.post { callback?.onAuthResult(result?.let { HashMap(it) }) }
        }
    }

    companion object {
        private val worker = Executors.newSingleThreadExecutor()
    }
}
