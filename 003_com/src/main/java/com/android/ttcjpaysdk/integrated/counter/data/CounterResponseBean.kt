package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import org.json.JSONObject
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

    /** How many pay types the first page lists; the rest fold under "more"; 0 lists all. */
    fun getPayItemsShowNum(): Int = data.pay_items_show_num

    /** The gateway's error for a failed checkout. */
    @JvmField
    var error: Error = Error()

    /** True when the gateway answered with a success code (they end in 0000). */
    fun isResponseOk(): Boolean = code.endsWith("0000")

    class Error : CJPayObject, Serializable {
        @JvmField
        var code: String = ""

        @JvmField
        var msg: String = ""
    }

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
        @JvmField
        var pay_items_show_num: Int = 0
        /** "sign_and_pay" when the order also signs a withholding agreement. */
        @JvmField
        var pay_source: String = ""
        /** Front-end metrics (trace_id...) that go with every report of this checkout. */
        @JvmField
        var fe_metrics: JSONObject = JSONObject()

        fun isSignAndPay(): Boolean = "sign_and_pay" == pay_source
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
        @JvmField
        var trade_name: String = ""
        @JvmField
        var out_trade_no: String = ""
        /** The amount in cents the cashier shows. */
        @JvmField
        var amount: Long = 0
        @JvmField
        var stat_info: StatInfo = StatInfo()
    }

    /** Where the order was made (scene), reported with the cashier's events. */
    class StatInfo : CJPayObject, Serializable {
        @JvmField
        var scene: String = ""
    }

    class MerchantInfo : CJPayObject, Serializable {
        @JvmField
        var app_id: String = ""
        @JvmField
        var merchant_id: String = ""
    }
}
