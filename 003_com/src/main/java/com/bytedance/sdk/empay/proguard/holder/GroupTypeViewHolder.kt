/*
 * Group-layout row holder that adds nothing to PaymentMethodViewHolder's behaviour.
 */
package com.bytedance.sdk.empay.proguard.holder

import android.view.View
import com.bytedance.sdk.empay.proguard.paymentmethod.PaymentMethodViewHolder

class GroupTypeViewHolder(itemView: View) : PaymentMethodViewHolder(itemView) {
}
