package com.bytedance.sdk.empay.proguard.presenter

import com.android.ttcjpaysdk.base.network.CJPayNetworkClient
import com.android.ttcjpaysdk.base.network.NetworkCallback
import com.android.ttcjpaysdk.base.network.TypedNetworkCallback
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean
import com.bytedance.sdk.empay.proguard.cashier3.CounterRequests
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
        post(METHOD, bizContent, appId, merchantId, callback)
    }

    /** Confirms the order's pay by the chosen method (tp.cashier.trade_confirm); the raw answer goes back. */
    fun tradeConfirm(bizContent: JSONObject, appId: String?, merchantId: String?, callback: NetworkCallback) {
        post(CONFIRM, bizContent, appId, merchantId, callback)
    }

    /** Posts one gateway method (its name is also the path) with the order's biz content. */
    private fun post(method: String, bizContent: JSONObject, appId: String?, merchantId: String?, callback: NetworkCallback) {
        val url = CounterRequests.buildUrl(true, "/gateway-u/$method") ?: return
        addCancelable(
            CJPayNetworkClient.postRequest(
                url,
                CounterRequests.buildRequestParamsWithMerchant(method, bizContent.toString(), appId, merchantId),
                CounterRequests.buildHeaderParams(method, null),
                callback
            )
        )
    }

    companion object {
        const val METHOD = "tp.cashier.trade_create"
        const val CONFIRM = "tp.cashier.trade_confirm"
    }
}
