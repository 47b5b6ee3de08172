package com.android.ttcjpaysdk.base.ui.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * The vouchers a payment method carries, and the label shown for them on the method's row. An
 * empty label means the method shows no voucher.
 */
class VoucherInfo : CJPayObject, Serializable {
    @JvmField
    var vouchers_label: String = ""
    @JvmField
    var vouchers: ArrayList<Voucher> = ArrayList()

    /**
     * One voucher; VoucherJsonBuilder sends id, type, reduce and label back with the confirm.
     */
    class Voucher : CJPayObject, Serializable {
        @JvmField
        var voucher_no: String = ""
        @JvmField
        var voucher_type: String = ""
        @JvmField
        var reduce_amount: Long = 0
        @JvmField
        var label: String = ""
    }
}
