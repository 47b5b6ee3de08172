package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * The error part of a cashier answer: its code and the text shown to the user.
 */
class CounterTradeErrorBean : CJPayObject, Serializable {
    @JvmField
    var code: String = ""
    @JvmField
    var msg: String = ""
}
