/*
 * Carries two strings, credit_pay_installment and decision_id, both empty by default and
 * Serializable with the class.
 */
package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

class CreditItem : CJPayObject, Serializable {
    @JvmField
    var credit_pay_installment: String = ""
    @JvmField
    var decision_id: String = ""
}
