package com.bytedance.sdk.empay.proguard.model

import com.android.ttcjpaysdk.base.network.CJPayNetworkClient
import com.android.ttcjpaysdk.base.network.TypedNetworkCallback
import com.android.ttcjpaysdk.integrated.counter.data.TradeQueryBean
import com.bytedance.sdk.empay.proguard.cashier3.CounterRequests
import com.bytedance.sdk.empay.proguard.mvp.BaseModel
import org.json.JSONObject

/**
 * Asks the pay gateway how the order stands (tp.cashier.trade_query). The base params (app and
 * merchant ids, trade number) and the caller's own fields form the biz content.
 */
class TradeQueryModel : BaseModel() {

    fun tradeQuery(
        baseParams: Map<String?, String?>?,
        customParams: JSONObject?,
        callback: TypedNetworkCallback<TradeQueryBean>
    ) {
        val bizContent = JSONObject()
        baseParams?.forEach { (key, value) -> if (key != null) bizContent.put(key, value ?: "") }
        customParams?.keys()?.forEach { key -> bizContent.put(key, customParams.opt(key)) }
        val url = CounterRequests.buildUrl(true, "/gateway-u/$METHOD") ?: return
        val appId = baseParams?.get("app_id")
        val merchantId = baseParams?.get("merchant_id")
        addCancelable(
            CJPayNetworkClient.postRequest(
                url,
                CounterRequests.buildRequestParamsWithMerchant(METHOD, bizContent.toString(), appId, merchantId),
                CounterRequests.buildHeaderParams(METHOD, null),
                MainThreadCallback(callback)
            )
        )
    }

    companion object {
        const val METHOD = "tp.cashier.trade_query"
    }
}
