/*
 * Stores the application context and config in EMInfo, initialises the payment helper, and
 * forwards payment and order-check requests to EMPayCore, so init must run before the other calls.
 */
package com.alralin.empay

import android.content.Context
import com.alralin.empay.callback.IEMPayCallback
import com.alralin.empay.core.EMPayCore
import com.alralin.empay.init.EMInfo
import com.alralin.empay.model.EMOrder
import com.alralin.empay.utils.TTPayHelper

object EMPaySdk {

    fun init(context: Context?, config: EMPayConfig?) {
        // Keeps only the application context; a null context leaves EMInfo.context null.
        EMInfo.context = context?.applicationContext
        EMInfo.config = config
        // 初始化支付SDK
        TTPayHelper.init()
    }

    fun pay(orderParams: String, callback: IEMPayCallback?) {
        EMPayCore.pay(orderParams, callback)
    }

    fun checkOrder(orderNo: EMOrder?, callback: IEMPayCallback?) {
        EMPayCore.checkOrder(orderNo, callback)
    }
}
