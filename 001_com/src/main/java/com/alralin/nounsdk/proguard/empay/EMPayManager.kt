/*
 * Thin wrapper over EMPaySdk: init registers EMPayConfigImpl with the app context, and pay and
 * checkOrder forward their arguments to the SDK unchanged.
 */
package com.alralin.nounsdk.proguard.empay

import com.alralin.empay.EMPaySdk
import com.alralin.empay.callback.IEMPayCallback
import com.alralin.empay.model.EMOrder
import com.alralin.nounsdk.proguard.lifecycle.AppContextHolder

object EMPayManager {

    fun init() {
        EMPaySdk.init(AppContextHolder.getContext(), EMPayConfigImpl())
    }

    fun pay(orderParams: String, callback: IEMPayCallback?) {
        EMPaySdk.pay(orderParams, callback)
    }


    @Suppress("unused")
    fun checkOrder(order: EMOrder?, callback: IEMPayCallback?) {
        EMPaySdk.checkOrder(order, callback)
    }
}
