package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.ui.data.VoucherInfo
import java.io.Serializable

/**
 * One pay type of the checkout answer (ptcode "bytepay", "alipay", "wx", "qrcode", "cmb_net"...).
 * status 1 is available; for bytepay, paytype_item holds its own methods.
 */
class TypeItems : CJPayObject, Serializable {
    @JvmField
    var ptcode: String = ""
    @JvmField
    var status: Int = 0
    @JvmField
    var icon_url: String = ""
    @JvmField
    var title: String = ""
    @JvmField
    var sub_title: String = ""
    @JvmField
    var sub_title_color: String = ""
    @JvmField
    var mark: String = ""
    @JvmField
    var mark_array: ArrayList<String> = ArrayList()
    @JvmField
    var need_pwd: String = ""
    @JvmField
    var sign_status: Int = 0
    /** The tip shown under the pay type (e.g. a promotion), reported with the cashier's show event. */
    @JvmField
    var tips_msg: String = ""
    @JvmField
    var paytype_item: PayTypeItemInfo = PayTypeItemInfo()
}
