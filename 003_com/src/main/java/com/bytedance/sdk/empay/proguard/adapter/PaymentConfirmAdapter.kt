/*
 * Picks one of two row layouts for each payment method and binds it. Methods whose paymentType is
 * quickpay or addcard get the group layout and GroupTypeViewHolder; every other type gets the
 * single layout and SingleTypeViewHolder. getItemType yields the type code, createViewHolder
 * inflates the matching row, and bindViewHolder passes the item at that position to the holder
 * when it is a BasePaymentMethodViewHolder.
 */
package com.bytedance.sdk.empay.proguard.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.bytedance.sdk.empay.proguard.holder.GroupTypeViewHolder
import com.bytedance.sdk.empay.proguard.holder.SingleTypeViewHolder
import com.bytedance.sdk.empay.proguard.paymentmethod.BasePaymentMethodViewHolder
import com.bytedance.sdk.empay.proguard.payment.adapter.PaymentAdapterBase
import com.alralin.empay.R

class PaymentConfirmAdapter(context: Context?) : PaymentAdapterBase(context) {

    override fun getCount() = mList.size

    // 0: group layout, 1: single layout
    override fun getItemType(position: Int): Int {
        // Every entry in mList must be a PaymentMethodInfo, or this cast fails.
        val paymentMethodInfo = mList[position] as PaymentMethodInfo
        return when (paymentMethodInfo.paymentType) {
            "quickpay", "addcard" -> 0
            else -> 1
        }
    }

    /**
     * Any type code other than 0 or 1 falls through to the same single-type holder that 1 gets.
     */
    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        0 -> GroupTypeViewHolder(mInflater.inflate(R.layout.cj_pay_item_confirm_group_type_layout, parent, false))
        1 -> SingleTypeViewHolder(mInflater.inflate(R.layout.cj_pay_item_confirm_single_type_layout, parent, false))
        else -> SingleTypeViewHolder(mInflater.inflate(R.layout.cj_pay_item_confirm_single_type_layout, parent, false))
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: PaymentMethodInfo = mList[position] as PaymentMethodInfo
        // Holders that are not BasePaymentMethodViewHolder are left unbound.
        if (holder is BasePaymentMethodViewHolder) {
            (holder as BasePaymentMethodViewHolder).bind(item)
        }
    }
}
