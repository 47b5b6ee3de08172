package com.android.ttcjpaysdk.base.ui.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * One line of the retain dialog's voucher list: its corner tag and the texts left and right.
 */
class RetainMessageInfo : CJPayObject, Serializable {
    @JvmField
    var top_left_msg: String = ""
    @JvmField
    var left_msg: String = ""
    /** 2: left_msg is a plain text; anything else: an amount shown after the currency unit. */
    @JvmField
    var left_msg_type: Int = 0
    @JvmField
    var right_msg: String = ""
    @JvmField
    var voucher_type: String = ""
}
