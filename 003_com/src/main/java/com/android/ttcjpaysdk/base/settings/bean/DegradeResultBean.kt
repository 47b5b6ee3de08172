/*
 * Carries a degrade decision as public Java fields: a need-degrade flag that is false by default,
 * plus nullable merchant and app identifiers.
 */
package com.android.ttcjpaysdk.base.settings.bean

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable
import kotlin.jvm.JvmField

class DegradeResultBean : CJPayObject, Serializable {

    @JvmField
    var isNeedDegrade = false

    @JvmField
    var merchantId: String? = null

    @JvmField
    var appId: String? = null

}
