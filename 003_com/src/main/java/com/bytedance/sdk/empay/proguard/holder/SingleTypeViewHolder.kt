/*
 * Single-layout row holder that inherits all of its binding from PaymentMethodViewHolder3.
 */
package com.bytedance.sdk.empay.proguard.holder

import android.view.View
import com.bytedance.sdk.empay.proguard.paymentmethod.PaymentMethodViewHolder3

class SingleTypeViewHolder(itemView: View) : PaymentMethodViewHolder3(itemView) {
}
