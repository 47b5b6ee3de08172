package com.android.ttcjpaysdk.base.settings.bean

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * The A/B "brand promotion" setting: whether the new brand loading is shown and the cashier's
 * title text.
 */
class BrandPromotion : CJPayObject, Serializable {
    @JvmField
    var show_new_loading: Boolean = false
    @JvmField
    var cashier_title: String = ""
}
