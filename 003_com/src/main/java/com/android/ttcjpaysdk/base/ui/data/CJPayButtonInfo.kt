package com.android.ttcjpaysdk.base.ui.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * A dialog the server asks the cashier to show: its title, text and buttons, and what each
 * button does.
 */
class CJPayButtonInfo : CJPayObject, Serializable {
    @JvmField
    var main_title: String = ""
    @JvmField
    var page_desc: String = ""
    @JvmField
    var left_button_desc: String = ""
    @JvmField
    var left_button_action: Int = 0
    @JvmField
    var right_button_desc: String = ""
    @JvmField
    var right_button_action: Int = 0
    @JvmField
    var button_desc: String = ""
    @JvmField
    var button_type: String = ""

    /** What the single button does (same codes as the left and right actions). */
    @JvmField
    var action: Int = 0
}
