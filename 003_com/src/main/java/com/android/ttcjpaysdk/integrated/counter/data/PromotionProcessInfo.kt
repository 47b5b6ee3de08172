package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.ui.data.VoucherInfo
import java.io.Serializable

/**
 * The promotion process an order runs under; process_id goes back with the confirm.
 */
class PromotionProcessInfo : CJPayObject, Serializable {
    @JvmField
    var process_id: String = ""
}
