package com.bytedance.sdk.empay.proguard.model

import com.android.ttcjpaysdk.base.network.TypedNetworkCallback
import com.android.ttcjpaysdk.integrated.counter.data.TradeQueryBean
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
        postGateway(METHOD, bizContent.toString(), baseParams?.get("app_id"), baseParams?.get("merchant_id"), callback)
    }

    companion object {
        const val METHOD = "tp.cashier.trade_query"
    }
}
