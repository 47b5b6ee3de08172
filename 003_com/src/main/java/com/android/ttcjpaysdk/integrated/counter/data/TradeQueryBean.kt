package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * The trade-query answer the result pages draw: the order's status and amount, the rows of how it
 * was paid, and how long the result page stays.
 */
class TradeQueryBean : CJPayObject, Serializable {
    @JvmField
    var code: String = ""
    @JvmField
    var msg: String = ""
    @JvmField
    var data: Data = Data()

    class Data : CJPayObject, Serializable {
        @JvmField
        var trade_info: TradeInfo = TradeInfo()
        @JvmField
        var cashdesk_show_conf: CounterResponseBean.CashdeskShowConf = CounterResponseBean.CashdeskShowConf()
        @JvmField
        var payment_desc_infos: ArrayList<PayInfo> = ArrayList()
    }

    class TradeInfo : CJPayObject, Serializable {
        @JvmField
        var trade_no: String = ""
        @JvmField
        var ptcode: String = ""
        @JvmField
        var trade_status: String = ""
        @JvmField
        var trade_status_desc_msg: String = ""
        @JvmField
        var amount: Long = 0
    }

    /** One row of the result page: a name, a text, and "1" when the text is drawn in red. */
    class PayInfo : CJPayObject, Serializable {
        @JvmField
        var name: String = ""
        @JvmField
        var desc: String = ""
        @JvmField
        var color_type: String = ""
    }
}
