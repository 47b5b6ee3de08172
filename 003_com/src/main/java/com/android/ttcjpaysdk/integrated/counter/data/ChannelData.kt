package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.ui.data.RetainInfo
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
    }

    class ResultPageShowConf : CJPayObject, Serializable {
        @JvmField
        var query_result_times: Int = 0
    }
}
