package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.ui.data.RetainInfo
import com.android.ttcjpaysdk.base.json.CJPayJsonParser
import org.json.JSONObject
import java.io.Serializable

/**
 * What the confirmed trade carries for the wallet's own pages: merchant, user, trade and chosen
 * card, whether the card must be signed again, how often the result is queried, and the no-password
 * offers (0 is off).
 */
class ChannelData : CJPayObject, Serializable {
    @JvmField
    var merchant_info: MerchantInfo = MerchantInfo()
    @JvmField
    var user_info: UserInfo = UserInfo()
    @JvmField
    var trade_info: CounterResponseBean.TradeInfo = CounterResponseBean.TradeInfo()
    @JvmField
    var pay_info: PayInfo = PayInfo()
    @JvmField
    var need_resign_card: Boolean = false
    @JvmField
    var result_page_show_conf: ResultPageShowConf = ResultPageShowConf()
    @JvmField
    var show_no_pwd_button: Int = 0
    @JvmField
    var show_no_pwd_confirm_page: Int = 0
    /** The pay's process, handed on to every request of the verify and bind-card steps. */
    @JvmField
    var process_info: ProcessInfo = ProcessInfo()
    /** The no-password guide, the no-password second confirm and the top-right button, as sent. */
    @JvmField
    var nopwd_guide_info: NoPwdGuideInfo = NoPwdGuideInfo()
    @JvmField
    var secondary_confirm_info: JSONObject? = null
    @JvmField
    var top_right_btn_info: JSONObject? = null

    /** The offer to pay without password next time: whether to show it, and ticked by default. */
    class NoPwdGuideInfo : CJPayObject, Serializable {
        @JvmField
        var need_guide: Boolean = false
        @JvmField
        var is_checked: Boolean = false
    }

    class ProcessInfo : CJPayObject, Serializable {
        @JvmField
        var process_id: String = ""
        @JvmField
        var process_info: String = ""
        @JvmField
        var create_time: Long = 0

        fun toJson(): JSONObject? = CJPayJsonParser.toJsonObject(this)
    }

    class MerchantInfo : CJPayObject, Serializable {
        @JvmField
        var app_id: String = ""
        @JvmField
        var merchant_id: String = ""
        @JvmField
        var jh_merchant_id: String = ""
    }

    class PayInfo : CJPayObject, Serializable {
        @JvmField
        var bank_card_id: String = ""
        @JvmField
        var retain_info: RetainInfo? = null
        @JvmField
        var credit_pay_installment: String = ""
        @JvmField
        var decision_id: String = ""
        /** The amount the credit pay really took, in cents. */
        @JvmField
        var real_trade_amount_raw: Int = 0
    }

    class ResultPageShowConf : CJPayObject, Serializable {
        @JvmField
        var query_result_times: Int = 0
    }
}
