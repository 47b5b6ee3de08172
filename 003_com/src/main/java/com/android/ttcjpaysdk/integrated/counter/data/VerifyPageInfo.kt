package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * The verify page a front verification opens: its type and the page's own JSON.
 */
class VerifyPageInfo : CJPayObject, Serializable {
    @JvmField
    var verify_type: String = ""
    @JvmField
    var page_info: String = ""
}
