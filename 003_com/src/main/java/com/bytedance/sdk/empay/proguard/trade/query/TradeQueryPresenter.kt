/*
 * Runs a trade query through the model and forwards the result to the view. It also reports how
 * long the request took as an analytics event.
 */
package com.bytedance.sdk.empay.proguard.trade.query

import com.android.ttcjpaysdk.base.network.TypedNetworkCallback as NetworkCallback
import com.android.ttcjpaysdk.integrated.counter.contract.TradeQueryView
import com.android.ttcjpaysdk.integrated.counter.data.TradeQueryBean
import com.bytedance.sdk.empay.proguard.model.TradeQueryModel
import com.bytedance.sdk.empay.proguard.mvp.BasePresenter
import com.android.ttcjpaysdk.base.CJPayEventManager
import org.json.JSONObject

class TradeQueryPresenter : BasePresenter<TradeQueryModel, TradeQueryView>() {

    /**
     * A single timestamp is shared by all calls, so overlapping queries overwrite each other's
     * start time. It is reset to 0 after each report.
     */
    private var startTime:Long = 0L

    /**
     * 交易信息查询
     */
    fun queryTrade(baseParams: Map<String?, String?>?, customParams: JSONObject?) {
        model?.tradeQuery(baseParams, customParams,
            object : NetworkCallback<TradeQueryBean>() {
                override fun onFailure(eCode: String?, msg: String?) {
                    rootView?.onTradeQueryFailure(msg)
                    val time = System.currentTimeMillis() - startTime
                    reportQueryTime(time, false)
                    startTime = 0
                }

                override fun onSuccess(bean: TradeQueryBean?) {
                    rootView?.onTradeQuerySuccess(bean)
                    val time = System.currentTimeMillis() - startTime
                    reportQueryTime(time, true)
                    startTime = 0
                }

            })
        // Set after the request is handed to the model. The elapsed time is only meaningful if the
        // callback runs after this line.
        startTime = System.currentTimeMillis()
    }

    private fun reportQueryTime(time: Long, isSuccess: Boolean){
        try {
            val params = JSONObject()
            // Success is sent as 0 and failure as 1, with the time in milliseconds. Any exception
            // while building or sending the event is swallowed, so reporting never disturbs the
            // callbacks.
            params.put("is_success", if (isSuccess) "0" else "1")
            params.put("time", time)
            CJPayEventManager.getInstance().onEvent(
                "wallet_rd_trade_query_time",
                params
            )
        }catch (e: Exception){
        }

    }

}
