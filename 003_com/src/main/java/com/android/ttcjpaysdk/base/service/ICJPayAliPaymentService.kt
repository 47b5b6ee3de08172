package com.android.ttcjpaysdk.base.service

import android.app.Activity

/**
 * The second wallet's signing: the page's sign params go to the wallet app, its answer comes back
 * as a code (0 signed) and a message.
 */
interface ICJPayAliPaymentService : ICJPayService {
    fun independentSign(activity: Activity?, signParams: String?, appId: String?, merchantId: String?, callback: OnSignResultCallback?)

    interface OnSignResultCallback {
        fun onResult(code: Int, msg: String?)
    }
}
