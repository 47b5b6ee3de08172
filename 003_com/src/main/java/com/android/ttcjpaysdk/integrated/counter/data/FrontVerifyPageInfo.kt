/*
 * Pairs a code and a message with a VerifyPageInfo, which starts as a fresh instance rather than
 * null.
 */
package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

class FrontVerifyPageInfo : CJPayObject, Serializable {
    @JvmField
    var code = ""
    @JvmField
    var msg = ""
    @JvmField
    var verify_page_info = VerifyPageInfo()
}
