package com.android.ttcjpaysdk.integrated.counter.contract

import com.android.ttcjpaysdk.integrated.counter.data.TradeQueryBean
import com.bytedance.sdk.empay.proguard.mvp.BaseView

/**
 * The screen a trade query reports to.
 */
interface TradeQueryView : BaseView {
    fun onTradeQuerySuccess(bean: TradeQueryBean?)

    fun onTradeQueryFailure(msg: String?)
}
