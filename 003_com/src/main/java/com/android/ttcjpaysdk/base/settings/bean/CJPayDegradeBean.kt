/*
 * The setting's parsed shape is a list of entries, each naming a merchant and app and carrying its
 * own fallback flags. The list starts empty and every flag starts false, so an absent setting or
 * absent flag means no fallback.
 */
package com.android.ttcjpaysdk.base.settings.bean

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * The "cjpay_degrade" setting: per merchant, which flows fall back to H5 pages.
 */
class CJPayDegradeBean : CJPayObject, Serializable {
    @JvmField
    var degrade_infos: ArrayList<DegradeInfoBean> = ArrayList()

    /**
     * Each entry holds ids for two merchant and app pairs, and separate flags for each flow.
     */
    class DegradeInfoBean : CJPayObject, Serializable {
        @JvmField
        var cjpay_merchant_id: String = ""
        @JvmField
        var cjpay_app_id: String = ""
        @JvmField
        var bdpay_merchant_id: String = ""
        @JvmField
        var bdpay_app_id: String = ""
        @JvmField
        var is_pay_use_h5: Boolean = false
        @JvmField
        var is_bdpay_use_h5: Boolean = false
        @JvmField
        var is_card_list_use_h5: Boolean = false
        @JvmField
        var is_balance_withdraw_use_h5: Boolean = false
        @JvmField
        var is_balance_recharge_use_h5: Boolean = false
    }
}
