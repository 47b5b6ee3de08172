package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import com.android.ttcjpaysdk.base.ui.data.RetainInfo
import java.io.Serializable

/**
 * The wallet's own pay type (ptcode "bytepay"): its methods, the retain dialog info, the
 * promotion process it runs under and the paying user.
 */
class PayTypeItemInfo : CJPayObject, Serializable {
    @JvmField
    var paytype_info: PayTypeInfo = PayTypeInfo()
    @JvmField
    var retain_info: RetainInfo? = null
    @JvmField
    var promotion_process: PromotionProcessInfo = PromotionProcessInfo()
    @JvmField
    var user_info: UserInfo = UserInfo()
}
