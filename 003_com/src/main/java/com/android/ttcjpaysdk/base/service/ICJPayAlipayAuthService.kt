package com.android.ttcjpaysdk.base.service

import android.app.Activity
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayAlipayAuthCallback

/**
 * The second wallet's authorization, offered by the same service as its signing.
 */
interface ICJPayAlipayAuthService : ICJPayService {
    fun authAlipay(activity: Activity?, infoStr: String?, showLoading: Boolean, callback: TTCJPayAlipayAuthCallback?)
}
