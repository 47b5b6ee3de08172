/*
 * Base for the delegate that SingleTypeAdapter forwards to: subclasses give count, view types,
 * holders and binding over mList. setItems empties and refills that same list object rather than
 * replacing it, so references to mList stay valid.
 */
package com.bytedance.sdk.empay.proguard.payment.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo

abstract class PaymentAdapterBase(context: Context?) {

    companion object {
    }

    val mList = arrayListOf<PaymentMethodInfo>()
    val mInflater: LayoutInflater = LayoutInflater.from(context)
    private var showCount: Int = 0

    abstract fun getCount(): Int

    abstract fun getItemType(index: Int): Int

    abstract fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    abstract fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    fun setShowCount(count: Int) {
        showCount = count
    }

    /**
     * Copies the elements, so later changes to the argument list do not reach mList.
     */
    open fun setItems(list: ArrayList<PaymentMethodInfo>) {
        mList.clear()
        mList.addAll(list)
    }
}
