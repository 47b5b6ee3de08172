package com.android.ttcjpaysdk.base.settings.bean

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * The A/B "account insurance" setting: whether the insurance tip shows, and its icon for the
 * light and dark themes.
 */
class InsuranceConfiguration : CJPayObject, Serializable {
    @JvmField
    var show: Boolean = false
    @JvmField
    var new_light_icon: String = ""
    @JvmField
    var new_dark_icon: String = ""
}
