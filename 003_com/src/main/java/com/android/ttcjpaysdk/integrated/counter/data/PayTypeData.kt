package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.ui.data.VoucherInfo
import java.io.Serializable

/**
 * The details of one method: its bank, card type, vouchers and display amounts, whether it can be
 * combined with a card, and for credit pay its installment choices.
 */
class PayTypeData : CJPayObject, Serializable {
    @JvmField
    var bank_code: String = ""
    @JvmField
    var card_type: String = ""
    @JvmField
    var card_add_ext: String = ""
    @JvmField
    var voucher_info: VoucherInfo = VoucherInfo()
    @JvmField
    var voucher_msg_list: ArrayList<String> = ArrayList()
    @JvmField
    var standard_rec_desc: String = ""
    @JvmField
    var standard_show_amount: String = ""
    @JvmField
    var show_combine_pay: Boolean = false
    @JvmField
    var credit_pay_methods: ArrayList<CreditPayMethod> = ArrayList()

    /**
     * One installment choice of credit pay; choose marks the selected one.
     */
    class CreditPayMethod : CJPayObject, Serializable {
        @JvmField
        var installment: String = ""
        @JvmField
        var choose: Boolean = false
        @JvmField
        var voucher_info: VoucherInfo = VoucherInfo()
    }
}
