/*
 * Static entry point of the SDK. init stores the context and config in EMInfo and initialises
 * TTPayHelper, while pay and checkOrder forward their arguments unchanged to EMPayCore.
 */
package com.alralin.empay

import android.content.Context
import com.alralin.empay.callback.IEMPayCallback
import com.alralin.empay.core.EMPayCore
import com.alralin.empay.init.EMInfo
import com.alralin.empay.model.EMOrder
import com.alralin.empay.utils.TTPayHelper

object EMPaySdk {
    const val VERSION: String = "1.1.0.3"

    /**
     * 初始化SDK
     */
    fun init(context: Context?, config: EMPayConfig?) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // retained; a null context stays null.
        EMInfo.context = context?.applicationContext
        EMInfo.config = config
        TTPayHelper.init()
    }

    /**
     * 开始支付
     */
    fun pay(orderParams: String, callback: IEMPayCallback?) {
        EMPayCore.pay(orderParams, callback)
    }

    /**
     * 校验订单
     */
    fun checkOrder(orderNo: EMOrder?, callback: IEMPayCallback?) {
        EMPayCore.checkOrder(orderNo, callback)
    }
}
