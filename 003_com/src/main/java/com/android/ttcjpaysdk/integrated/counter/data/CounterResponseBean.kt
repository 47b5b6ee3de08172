package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * The checkout answer that opens the cashier: the order, the merchant, and the pay types in the
 * order the server sorted them.
 */
class CounterResponseBean : CJPayObject, Serializable {
    @JvmField
    var code: String = ""
    @JvmField
    var msg: String = ""
    @JvmField
    var source: String = ""
    @JvmField
    var process: String = ""
    @JvmField
    var data: Data = Data()

    class Data : CJPayObject, Serializable {
        @JvmField
        var paytype_items: ArrayList<TypeItems> = ArrayList()
        @JvmField
        var sorted_ptcodes: ArrayList<String> = ArrayList()
        @JvmField
        var trade_info: TradeInfo = TradeInfo()
        @JvmField
        var merchant_info: MerchantInfo = MerchantInfo()
    }

    class TradeInfo : CJPayObject, Serializable {
        @JvmField
        var trade_no: String = ""
    }

    class MerchantInfo : CJPayObject, Serializable {
        @JvmField
        var app_id: String = ""
        @JvmField
        var merchant_id: String = ""
    }
}
