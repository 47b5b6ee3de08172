package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * The biz_content of the wallet's trade confirm after a verification: the order and amounts, the
 * pay type, and the card (quickpay, combinepay) or credit (creditpay) item it pays by.
 */
class TradeConfirmBizContentParams : CJPayObject, Serializable {
    @JvmField
    var trade_no: String? = ""
    @JvmField
    var out_trade_no: String? = ""
    @JvmField
    var trade_amount: Int = 0
    @JvmField
    var pay_amount: Int = 0
    @JvmField
    var merchant_id: String? = ""
    @JvmField
    var pay_type: String? = ""
    @JvmField
    var process_info: ChannelData.ProcessInfo? = null
    @JvmField
    var voucher_no_list: ArrayList<String>? = null
    @JvmField
    var card_item: CardItem = CardItem()
    @JvmField
    var combine_type: String? = ""
    @JvmField
    var credit_item: CreditItem = CreditItem()
    @JvmField
    var risk_info: RiskInfo? = null
}
