package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.ui.data.VoucherInfo
import java.io.Serializable

/**
 * The wallet's methods: pay_channels lists them in order ("balance", "quickpay", "addcard"...);
 * balance and quick_pay describe the balance and the bound cards; sub_pay_type_sum_info is the
 * newer per-method list.
 */
class PayTypeInfo : CJPayObject, Serializable {
    @JvmField
    var pay_channels: ArrayList<String> = ArrayList()
    @JvmField
    var balance: Balance = Balance()
    @JvmField
    var quick_pay: QuickPay = QuickPay()
    @JvmField
    var sub_pay_type_sum_info: SubPayTypeSumInfo = SubPayTypeSumInfo()

    /**
     * The balance as a method; status "1" is available.
     */
    class Balance : CJPayObject, Serializable {
        @JvmField
        var status: String = ""
        @JvmField
        var icon_url: String = ""
        @JvmField
        var title: String = ""
        @JvmField
        var sub_title: String = ""
        @JvmField
        var mark: String = ""
        @JvmField
        var need_pwd: String = ""
        @JvmField
        var mobile_mask: String = ""
        @JvmField
        var identity_verify_way: String = ""
        @JvmField
        var tt_icon_url: String = ""
        @JvmField
        var tt_title: String = ""
        @JvmField
        var tt_sub_title: String = ""
        @JvmField
        var tt_mark: String = ""
    }
}
