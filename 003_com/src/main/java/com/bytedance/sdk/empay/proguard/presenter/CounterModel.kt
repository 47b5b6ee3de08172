package com.bytedance.sdk.empay.proguard.presenter

import com.android.ttcjpaysdk.base.network.NetworkCallback
import com.android.ttcjpaysdk.base.network.TypedNetworkCallback
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean
import com.bytedance.sdk.empay.proguard.mvp.BaseModel
import org.json.JSONObject

/**
 * Asks the pay gateway for the order's checkout (tp.cashier.trade_create): the amount, the pay
 * methods and the default one.
 */
class CounterModel : BaseModel() {

    fun tradeCreate(
        bizContent: JSONObject,
        appId: String?,
        merchantId: String?,
        callback: TypedNetworkCallback<CounterResponseBean>
    ) {
        postGateway(METHOD, bizContent.toString(), appId, merchantId, callback)
    }

    /** Confirms the order's pay by the chosen method (tp.cashier.trade_confirm); the raw answer goes back. */
    fun tradeConfirm(bizContent: JSONObject, appId: String?, merchantId: String?, callback: NetworkCallback) {
        postGateway(CONFIRM, bizContent.toString(), appId, merchantId, callback)
    }

    companion object {
        const val METHOD = "tp.cashier.trade_create"
        const val CONFIRM = "tp.cashier.trade_confirm"
    }
}
