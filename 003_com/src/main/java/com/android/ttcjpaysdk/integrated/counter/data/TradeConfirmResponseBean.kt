package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.ui.data.CJPayButtonInfo
import com.android.ttcjpaysdk.base.ui.data.IconTips
import org.json.JSONObject
import java.io.Serializable

/**
 * The trade-confirm answer: the pay type the order goes out by (ptcode, trade_type) and the
 * channel data the verify and result pages read. A refused confirm carries its code (CD005002 card
 * short of money, CD005006 a dialog, CD005008 card unavailable, CD005102/CD005103 income
 * unavailable...) with the pay type it was for and what to show.
 */
class TradeConfirmResponseBean : CJPayObject, Serializable {
    @JvmField
    var code: String = ""
    @JvmField
    var msg: String = ""
    @JvmField
    var data: Data = Data()
    @JvmField
    var pay_type: String = ""
    @JvmField
    var combine_type: String = ""
    @JvmField
    var biz_fail_reason: String = ""
    @JvmField
    var button_info: CJPayButtonInfo? = null
    @JvmField
    var change_pay_type_desc: String = ""
    @JvmField
    var unavailable_pay_type_sub_title: String? = null
    @JvmField
    var icon_tips: IconTips? = null
    /** The card's status of an unavailable card (status_msg...), as sent. */
    @JvmField
    var hint_info: JSONObject = JSONObject()
    @JvmField
    var exts: JSONObject = JSONObject()
    @JvmField
    var cashier_tag: ArrayList<String> = ArrayList()

    class Data : CJPayObject, Serializable {
        @JvmField
        var pay_params: PayParams = PayParams()
    }

    class PayParams : CJPayObject, Serializable {
        @JvmField
        var ptcode: String = ""
        @JvmField
        var trade_type: String = ""
        /** The other app's order (JSON text) that is handed to that app's SDK. */
        @JvmField
        var sdk_info: String = ""
        @JvmField
        var channel_data: ChannelData = ChannelData()
    }
}
