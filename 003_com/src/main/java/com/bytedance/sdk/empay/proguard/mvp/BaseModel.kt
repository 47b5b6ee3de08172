package com.bytedance.sdk.empay.proguard.mvp

import com.android.ttcjpaysdk.base.network.CJPayNetworkClient
import com.android.ttcjpaysdk.base.network.Cancelable
import com.android.ttcjpaysdk.base.network.NetworkCallback
import com.bytedance.sdk.empay.proguard.cashier3.CounterRequests
import com.bytedance.sdk.empay.proguard.model.MainThreadCallback

open class BaseModel {
    private val cancelables = ArrayList<Cancelable>()

    fun addCancelable(cancelable: Cancelable?) {
        if (cancelable != null) {
            cancelables.add(cancelable)
        }
    }

    /**
     * Each request is cancelled once, then the list is cleared, so a second call does nothing.
     */
    fun cancelAll() {
        for (c in cancelables) {
            c.cancel()
        }
        cancelables.clear()
    }

    /**
     * Posts one pay-gateway method (its name is also the path, "/gateway-u/<method>") with the biz
     * content; the answer reaches [callback] on the main thread, and the request is tracked here.
     */
    protected fun postGateway(method: String, bizContent: String, appId: String?, merchantId: String?, callback: NetworkCallback) {
        val url = CounterRequests.buildUrl(true, "/gateway-u/$method") ?: return
        addCancelable(
            CJPayNetworkClient.postRequest(
                url,
                CounterRequests.buildRequestParamsWithMerchant(method, bizContent, appId, merchantId),
                CounterRequests.buildHeaderParams(method, null),
                MainThreadCallback(callback)
            )
        )
    }
}
