package com.android.ttcjpaysdk.base.settings.bean

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * The aggregated-pay merchant info the settings hold for the host app.
 */
class CJPayJhInfoBean : CJPayObject, Serializable {
    @JvmField
    var jh_merchant_id: String = ""
    @JvmField
    var jh_app_id: String = ""
}
