package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.ui.data.CJPayCardProtocolBean
import com.android.ttcjpaysdk.base.ui.data.VoucherInfo
import java.io.Serializable

/**
 * One bound bank card as the cashier lists it. status "1" is an available card; msg says why a
 * card is not.
 */
class Card : CJPayObject, Serializable {
    @JvmField
    var bank_card_id: String = ""
    @JvmField
    var card_no: String = ""
    @JvmField
    var card_no_mask: String = ""
    @JvmField
    var card_type_name: String = ""
    /** "1" a debit card, "2" a credit card. */
    @JvmField
    var card_type: String = ""
    @JvmField
    var card_level: Int = 0
    @JvmField
    var front_bank_code: String = ""
    @JvmField
    var front_bank_code_name: String = ""
    @JvmField
    var icon_url: String = ""
    @JvmField
    var mark: String = ""
    @JvmField
    var msg: String = ""
    @JvmField
    var status: String = ""
    @JvmField
    var mobile_mask: String = ""
    @JvmField
    var need_pwd: String = ""
    @JvmField
    var need_send_sms: String = ""
    @JvmField
    var identity_verify_way: String = ""
    @JvmField
    var voucher_info: VoucherInfo = VoucherInfo()
    @JvmField
    var user_agreement: ArrayList<CJPayCardProtocolBean> = ArrayList()
}
