/*
 * Normal-layout row holder that inherits all of its binding from PaymentMethodViewHolder2.
 */
package com.bytedance.sdk.empay.proguard.holder

import android.view.View
import com.bytedance.sdk.empay.proguard.paymentmethod.PaymentMethodViewHolder2

class NormalTypeViewHolder(itemView: View) : PaymentMethodViewHolder2(itemView) {
}
