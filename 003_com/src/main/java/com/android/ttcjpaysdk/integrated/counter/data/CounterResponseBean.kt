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
        @JvmField
        var cashdesk_show_conf: CashdeskShowConf = CashdeskShowConf()
    }

    /**
     * How the cashier looks: its style, the confirm button text, the colours of its theme, and the
     * order's time left (shown only when whether_show_left_time is set).
     */
    class CashdeskShowConf : CJPayObject, Serializable {
        @JvmField
        var show_style: Int = 0
        @JvmField
        var confirm_btn_desc: String = ""
        @JvmField
        var left_time_s: Long = 0
        @JvmField
        var remain_time_s: Long = 0
        @JvmField
        var whether_show_left_time: Boolean = false
        @JvmField
        var theme: Theme = Theme()
    }

    class Theme : CJPayObject, Serializable {
        @JvmField
        var pay_type_msg_color: String = ""
        @JvmField
        var amount_color: String = ""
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
