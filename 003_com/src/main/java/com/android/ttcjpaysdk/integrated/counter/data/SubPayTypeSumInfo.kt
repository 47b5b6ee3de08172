package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.ui.data.VoucherInfo
import java.io.Serializable

/**
 * The per-method list of the wallet, with the home-page banner and guide text and the voucher
 * messages of the whole list.
 */
class SubPayTypeSumInfo : CJPayObject, Serializable {
    @JvmField
    var sub_pay_type_info_list: ArrayList<SubPayTypeInfo> = ArrayList()
    @JvmField
    var home_page_guide_text: String = ""
    @JvmField
    var home_page_banner: HomePageBanner = HomePageBanner()
    @JvmField
    var voucher_info: VoucherInfo = VoucherInfo()
    @JvmField
    var voucher_msg_list: ArrayList<String> = ArrayList()
    @JvmField
    var bytepay_voucher_msg_map: HashMap<String, String> = HashMap()

    /**
     * btn_action is "combine_pay", "bindcard" or "sub_pay_type_list".
     */
    class HomePageBanner : CJPayObject, Serializable {
        @JvmField
        var banner_text: String = ""
        @JvmField
        var btn_action: String = ""
    }
}
