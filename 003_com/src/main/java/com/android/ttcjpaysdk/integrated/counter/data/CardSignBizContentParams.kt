package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * The biz_content of a card-sign verification: the pay's process and the card to sign again.
 */
class CardSignBizContentParams : CJPayObject, Serializable {
    @JvmField
    var process_info: ChannelData.ProcessInfo? = null
    @JvmField
    var bank_card_id: String? = ""
    @JvmField
    var risk_info: RiskInfo? = null
}
