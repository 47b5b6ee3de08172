package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * The biz_content of the cashier's trade confirm: the order, the pay type and its ptcode_info
 * (the JSON of a PreTradeCreateParam).
 */
class CounterTradeConfirmBizContentParams : CJPayObject, Serializable {
    @JvmField
    var trade_no: String? = ""
    @JvmField
    var ptcode: String? = ""
    @JvmField
    var ptcode_info: String? = ""
}
