/*
 * Base RecyclerView holder for payment rows. It keeps the listener objects an adapter sets on it
 * and offers an empty bind for subclasses to fill. Every listener starts null and can be reset to
 * null, so callers reach them with safe calls, as PaymentMethodViewHolder2 does.
 */
package com.bytedance.sdk.empay.proguard.paymentmethod

import android.support.v7.widget.RecyclerView
import android.view.View

import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.bytedance.sdk.empay.proguard.payment.adapter.NormalMethodAdapter
import com.bytedance.sdk.empay.proguard.payment.adapter.SingleTypeAdapter

open class BasePaymentMethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var selectListener: SingleTypeAdapter.ItemActionListener? = null
    private var actionListener: SingleTypeAdapter.ExtraListener? = null

    private var paymentListener: NormalMethodAdapter.NormalMethodListener? = null

    private var expandListener: SingleTypeAdapter.SelectListener? = null

    fun getSelectListener(): SingleTypeAdapter.ItemActionListener? {
        return selectListener
    }

    fun setSelectListener(selectListener: SingleTypeAdapter.ItemActionListener?) {
        this.selectListener = selectListener
    }

    fun setActionListener(actionListener: SingleTypeAdapter.ExtraListener?) {
        this.actionListener = actionListener
    }

    /**
     * Subclasses read this one in their click listeners, and a null value makes those clicks do
     * nothing.
     */
    fun getPaymentListener(): NormalMethodAdapter.NormalMethodListener? {
        return paymentListener
    }

    fun setPaymentListener(paymentListener: NormalMethodAdapter.NormalMethodListener?) {
        this.paymentListener = paymentListener
    }

    fun setExpandListener(expandListener: SingleTypeAdapter.SelectListener?) {
        this.expandListener = expandListener
    }

    /**
     * Does nothing here. Subclasses call super.bind first, then bind their own views.
     */
    open fun bind(info: PaymentMethodInfo) {}
}
