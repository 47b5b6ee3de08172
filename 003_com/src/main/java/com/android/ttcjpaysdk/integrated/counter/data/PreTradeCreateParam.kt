package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * The ptcode_info of a cashier trade confirm: the chosen card, scene, installment, promotion
 * process and, for a combined pay, its combine type.
 */
class PreTradeCreateParam : CJPayObject, Serializable {
    @JvmField
    var bank_card_id: String? = null
    @JvmField
    var business_scene: String? = null
    @JvmField
    var credit_pay_installment: String? = null
    @JvmField
    var promotion_process: PromotionProcessInfo? = null
    @JvmField
    var combine_type: String? = null
}
