/*
 * Chooses a row holder for each payment method. addnormalcard entries get an AddCardViewHolder,
 * while quickpay, addspecificcard and all other types get a NormalTypeViewHolder, all inflated
 * from the same normal row layout. getItemType returns one of the two type constants and
 * createViewHolder builds the holder for it. bindViewHolder then hands the PaymentMethodInfo at
 * that position to holders that extend BasePaymentMethodViewHolder.
 */
package com.bytedance.sdk.empay.proguard.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.bytedance.sdk.empay.proguard.holder.NormalTypeViewHolder
import com.bytedance.sdk.empay.proguard.paymentmethod.AddCardViewHolder
import com.bytedance.sdk.empay.proguard.paymentmethod.BasePaymentMethodViewHolder
import com.bytedance.sdk.empay.proguard.paymentmethod.PaymentMethodViewHolder2
import com.bytedance.sdk.empay.proguard.payment.adapter.PaymentItemAdapter
import com.alralin.empay.R

class PaymentMethodAdapter(context: Context?) : PaymentItemAdapter(context) {

    companion object {
        /**
         * getItemType returns these codes and createViewHolder switches on the same values, so the
         * two must stay in step.
         */
        const val TYPE_NORMAL = 0
        const val TYPE_NEW_STYLE = 1
    }

    override fun getCount() = mList.size

    override fun getItemType(position: Int): Int {
        val paymentMethodInfo = mList[position] as PaymentMethodInfo
        // For example, paymentType addnormalcard gives TYPE_NEW_STYLE (1), and quickpay or any
        // unlisted type gives TYPE_NORMAL (0).
        return when (paymentMethodInfo.paymentType) {
            "quickpay", "addspecificcard" -> TYPE_NORMAL
            "addnormalcard" -> TYPE_NEW_STYLE
            else -> TYPE_NORMAL
        }
    }

    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_NORMAL -> NormalTypeViewHolder(mInflater.inflate(R.layout.cj_pay_item_method_normal_layout, parent, false))
        // The add-card holder reuses the normal row layout, so only the holder class differs from
        // TYPE_NORMAL.
        TYPE_NEW_STYLE -> AddCardViewHolder(mInflater.inflate(R.layout.cj_pay_item_method_normal_layout, parent, false))
        else -> PaymentMethodViewHolder2(mInflater.inflate(R.layout.cj_pay_item_method_normal_layout, parent , false))
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every list entry must be a PaymentMethodInfo, or this cast fails before any binding
        // happens.
        val item: PaymentMethodInfo = mList[position] as PaymentMethodInfo
        if (holder is BasePaymentMethodViewHolder) {
            holder.bind(item)
        }
    }
}
