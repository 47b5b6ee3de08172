package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * The card a trade confirm pays by, with its holder's certificate.
 */
class CardItem : CJPayObject, Serializable {
    @JvmField
    var bank_card_id: String? = ""
    @JvmField
    var card_no: String? = ""
    @JvmField
    var certificate_num: String? = ""
    @JvmField
    var certificate_type: String? = ""
    @JvmField
    var true_name: String? = ""
}
