package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.ui.data.VoucherInfo
import java.io.Serializable

/**
 * One method of the per-method list: sub_pay_type is "bank_card", "new_bank_card", "balance",
 * "income" or "credit_pay"; status "1" is available; home_page_show puts it on the home page.
 */
class SubPayTypeInfo : CJPayObject, Serializable {
    @JvmField
    var index: Int = 0
    @JvmField
    var sub_pay_type: String = ""
    @JvmField
    var status: String = ""
    @JvmField
    var home_page_show: Boolean = false
    @JvmField
    var icon_url: String = ""
    @JvmField
    var title: String = ""
    @JvmField
    var sub_title: String = ""
    @JvmField
    var mark: String = ""
    @JvmField
    var identity_verify_way: String = ""
    @JvmField
    var pay_type_data: PayTypeData = PayTypeData()
}
