package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * The trade-confirm answer: the pay type the order goes out by (ptcode, trade_type) and the
 * channel data the verify and result pages read.
 */
class TradeConfirmResponseBean : CJPayObject, Serializable {
    @JvmField
    var code: String = ""
    @JvmField
    var msg: String = ""
    @JvmField
    var data: Data = Data()

    class Data : CJPayObject, Serializable {
        @JvmField
        var pay_params: PayParams = PayParams()
    }

    class PayParams : CJPayObject, Serializable {
        @JvmField
        var ptcode: String = ""
        @JvmField
        var trade_type: String = ""
        @JvmField
        var channel_data: ChannelData = ChannelData()
    }
}
