/*
 * Retain info saved as JSON; position receives the retainFrom argument of saveRetainInfo.
 */
package com.android.ttcjpaysdk.base.ui.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

class RetainInfoSp(
    @JvmField var hashedTradeNo: String = "",
    @JvmField var retain_type: String = "",
    @JvmField var position: String = ""
) : CJPayObject, Serializable
