package com.android.ttcjpaysdk.base.ui.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * What the server says about keeping a user who leaves the cashier: whether the retain dialog
 * shows, its title and button, and its message (one text, or a voucher list) with and without
 * the bonus.
 */
class RetainInfo : CJPayObject, Serializable {
    @JvmField
    var show_retain_window: Boolean = false
    @JvmField
    var isNewStyle: Boolean = false
    @JvmField
    var title: String = ""
    @JvmField
    var retain_button_text: String = ""
    @JvmField
    var retain_msg_text: String = ""
    @JvmField
    var retain_msg_bonus: String = ""
    @JvmField
    var retain_msg_text_list: ArrayList<RetainMessageInfo> = ArrayList()
    @JvmField
    var retain_msg_bonus_list: ArrayList<RetainMessageInfo> = ArrayList()
    @JvmField
    var show_choice_pwd_check_way: Boolean = false
    @JvmField
    var choice_pwd_check_way_title: String = ""
}
