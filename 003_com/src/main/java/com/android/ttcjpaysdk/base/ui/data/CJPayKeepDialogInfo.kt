package com.android.ttcjpaysdk.base.ui.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * What the verify pages need to decide on the retain (keep) dialog of a trade: whether it has a
 * voucher, the trade numbers of both sides, and the retain texts.
 */
class CJPayKeepDialogInfo : CJPayObject, Serializable {
    @JvmField
    var mHasVoucher: Boolean = false

    @JvmField
    var mShouldShow: Boolean = false

    @JvmField
    var mIsBackButtonPressed: Boolean = false

    @JvmField
    var tradeNoSp: String = ""

    @JvmField
    var tradeNoTp: String = ""

    @JvmField
    var jh_merchant_id: String = ""

    @JvmField
    var retain_info: RetainInfo? = null
}
